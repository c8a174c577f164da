package standin

import app.notify.PushTokenSource
import app.notify.PushTokenStore
import com.dranevio.messenger.network.InAppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import java.util.UUID

/**
 * Stand-ins for the device services the app calls besides its own server: the push service
 * (hands out one device token) and the app store (the library's FakeAppUpdateManager: no update
 * offered unless a test makes one available).
 */
object DeviceServices {
    /** This device's push token, as the push service would issue it. */
    val pushToken: String = "device-" + UUID.randomUUID()

    var appStore: FakeAppUpdateManager? = null
        private set

    fun install() {
        PushTokenStore.tokenSource = PushTokenSource { _, onToken -> onToken(pushToken) }
        InAppUpdateManager.storeFactory = { context -> FakeAppUpdateManager(context).also { appStore = it } }
    }
}
