package app.media

import com.dranevio.messenger.MainActivity

/** Work run once the activity's content has started. */
object StartupHooks {
    /** Asks the app store whether an update is waiting (flexible in-app update). */
    fun onActivityStarted(activity: MainActivity) {
        // Null when there is no update manager; then no check runs.
        activity.inAppUpdateManager?.checkForUpdate()
    }
}
