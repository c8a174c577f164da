package app.navigation

import com.dranevio.messenger.DranevioApplication

/**
 * The application's injector: the singleton graph fills the application's injected members.
 */
interface AvatarKt {
    /**
     * Fills fields on the given instance in place; nothing is returned.
     */
    fun injectDranevioApplication(application: DranevioApplication)
}
