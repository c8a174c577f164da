package app.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.notify.PreferencesHolder
import app.notify.PushTokenStore
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TestAccount
import com.dranevio.messenger.network.TestAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DeviceServices
import standin.Messenger
import testing.RunningApp
import testing.StandIn

/** Push notifications and their settings, from the app's start: the stand-in pushes, the app decides. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {
    /**
     * Created empty because RunningApp launches the activity itself through its scenario.
     */
    @get:Rule val composeRule = createEmptyComposeRule()
    private val messenger = StandIn.messenger
    private lateinit var peer: TestAccount
    private lateinit var chat: Messenger.ChatRow

    /** Starts the app with a direct chat where a peer said "hello", once this device's push token is registered. */
    private fun start(): RunningApp = RunningApp(composeRule).start { me ->
        peer = TestAccounts.register("peer")
        // The peer's "hello" is posted before the app starts; the second test opens the chat by
        // it.
        chat = messenger.directChat(me.id, peer.id)
        messenger.postMessage(chat, peer.id, "hello", null, null, null)
    }.also { app ->
        composeRule.waitUntil(10_000) { StandIn.server.pushTokens[app.me.id]?.contains(DeviceServices.pushToken) == true }
    }

    /**
     * Robolectric's shadow NotificationManager lists the notifications currently posted, so tests
     * assert on its contents rather than on a real status bar.
     */
    private fun RunningApp.notifications(): List<Notification> =
        shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Message notifications carry their text in EXTRA_TEXT; a notification without it yields null.
     */
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /** A friend request from a new user; its notification tells that the pushes sent before it were handled. */
    private fun RunningApp.awaitFriendRequestNotice() {
        // A fresh asker for each call, so every notice has its own title to wait for.
        val asker = TestAccounts.register("asker")
        runBlocking { RetrofitClient.getInstance().sendFriendRequest(asker.bearer, mapOf("userId" to me.id)) }
        // Matched by title (the asker's username) because this notice is checked for no text.
        composeRule.waitUntil(20_000) { notifications().any { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == asker.username } }
    }

    /** A peer's message in a chat that is not open posts one notification (sender, text); its tap opens that chat. */
    @Test
    fun aMessageNotifiesAndItsTapOpensTheChat() {
        val app = start()
        messenger.postMessage(chat, peer.id, "are you there?", null, null, null)
        composeRule.waitUntil(20_000) { app.notifications().any { it.text() == "are you there?" } }
        // single() also proves the "hello" posted before start left no notification behind.
        val notification = app.notifications().single()
        assertEquals(peer.username, notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())

        // The PendingIntent's saved intent is launched by hand; Robolectric does not fire it on
        // its own.
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The running activity is closed first, so the chat can only be reached through the tap's
        // intent.
        app.scenario.close()
        app.scenario = ActivityScenario.launch(tap)
        // openChatId names the chat on screen, so this waits until the tap has actually opened it.
        composeRule.waitUntil(20_000) { PushTokenStore.openChatId == chat.id }
        app.awaitText("are you there?")
        app.scenario.close()
    }

    /**
     * No notification for a message of the chat on screen, nor for any message once message notifications are off;
     * none for a comment while all notifications are off, and one once they are back on.
     */
    @Test
    fun noMessageNotificationWhileItsChatIsOpenOrWhenTurnedOff() {
        val app = start()
        app.openChat("hello")
        messenger.postMessage(chat, peer.id, "seen live", null, null, null)
        app.awaitText("seen live")
        app.awaitFriendRequestNotice()
        // The friend-request notice has no text, so mapNotNull drops it and any message
        // notification would show up here.
        assertEquals(emptyList<String>(), app.notifications().mapNotNull { it.text() })

        // commit() writes synchronously, so the value is stored before the next push arrives.
        PreferencesHolder(app.activity).prefs.edit().putBoolean("messages_enabled", false).commit()  // what Settings' switch writes
        val other = messenger.directChat(app.me.id, TestAccounts.register("other").id)
        // The sender is the new account, the member of the direct chat that is not me.
        messenger.postMessage(other, other.members.first { it != app.me.id }, "muted by settings", null, null, null)
        app.awaitFriendRequestNotice()
        assertEquals(emptyList<String>(), app.notifications().mapNotNull { it.text() })

        // Comments are added to my own message, so they are meant to notify me.
        val mine = messenger.postMessage(chat, app.me.id, "mine", null, null, null).id
        fun comment(text: String) = runBlocking { RetrofitClient.getInstance().addMessageComment(peer.bearer, mine, mapOf("content" to text)) }
        PreferencesHolder(app.activity).prefs.edit().putBoolean("all_enabled", false).commit()  // the top bar's switch
        comment("while all are off")
        // Nothing is expected to appear, so the test waits for delivery instead of for a
        // notification.
        DeviceServices.awaitDelivered()
        assertEquals(emptyList<String>(), app.notifications().mapNotNull { it.text() })
        PreferencesHolder(app.activity).prefs.edit().putBoolean("all_enabled", true).commit()
        // Turned back on before this comment is sent, so this push is decided with notifications
        // on.
        comment("all back on")
        composeRule.waitUntil(20_000) { app.notifications().any { it.text() == "all back on" } }
        app.scenario.close()
    }

    /** Profile links the app shares (https://chat.example/<username>) open MainActivity. */
    @Test
    fun aSharedProfileLinkResolvesToMainActivity() {
        val app = RunningApp(composeRule).start()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.example/${app.me.username}"))
        // Flags 0 resolve against the manifest's intent filters; a null result fails as a name
        // mismatch.
        assertEquals(MainActivity::class.java.name, app.activity.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        app.scenario.close()
    }
}
