package standin

import app.notify.PushTokenSource
import app.notify.PushTokenStore
import app.push.PushService
import com.dranevio.messenger.network.InAppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric

/**
 * Stand-ins for the device services the app calls besides its own server: the push service
 * (hands out one device token, and hands the data messages the stand-in server sends to it to the
 * app's PushService, as Firebase Cloud Messaging would) and the app store (the library's
 * FakeAppUpdateManager: no update offered unless a test makes one available).
 */
object DeviceServices {
    /** This device's push token, as the push service would issue it. */
    val pushToken: String = "device-" + UUID.randomUUID()

    var appStore: FakeAppUpdateManager? = null
        private set

    /** The app's push service as the host runs it; created for each app that installs these. */
    @Volatile private var pushService: PushService? = null
    private val pushHost = Executors.newSingleThreadExecutor { r -> Thread(r, "push-host").apply { isDaemon = true } }

    fun install() {
        PushTokenStore.tokenSource = PushTokenSource { _, onToken -> onToken(pushToken) }
        pushService = Robolectric.buildService(PushService::class.java).create().get()
        InAppUpdateManager.storeFactory = { context -> FakeAppUpdateManager(context).also { appStore = it } }
    }

    /** Delivers a data message sent to [token]: this device's reaches the service on the host's own thread. */
    fun deliver(token: String, data: Map<String, String>) {
        val service = pushService ?: return
        // Messages for any other token are dropped without error, where Firebase Cloud Messaging
        // would deliver them to that token's device.
        if (token != pushToken) return
        pushHost.execute { service.onMessageReceived(RemoteMessage.Builder(token).setData(data).build()) }
    }

    /** Returns once the data messages handed on so far have reached the service. */
    fun awaitDelivered() {
        pushHost.submit {}.get(20, TimeUnit.SECONDS)
    }
}
