/*
 * Covers the routes into and out of MainActivity's screens: logout requests, notification taps and
 * profile links passed to handleIntent, the connection-status line, the process lifecycle stopping
 * and restarting the controller, push token registration and the in-app update banner. Each test
 * goes through launch, which installs DeviceServices, sets up or clears the session and starts the
 * activity. The test then drives the activity's state flows or intents directly and waits on the
 * UI or on StandIn.messenger and StandIn.server. The shows helper matches substrings, so a label
 * inside longer text still counts.
 */
package app.navigation

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.notify.PushTokenStore
import app.ui.InAppUpdateBanner
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.R
import com.dranevio.messenger.network.InAppUpdateManager
import com.dranevio.messenger.network.TestAccounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DeviceServices
import testing.StandIn
import testing.awaitUntil
import android.os.Looper
import androidx.lifecycle.Lifecycle
import java.time.Duration
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartPathTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Kept so that tests can run code on the activity's thread through onActivity after launch has
     * returned.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Returns the activity captured inside onActivity; ActivityScenario.launch waits for the
     * activity to resume and onActivity runs its block before returning, so the !! holds.
     */
    private fun launch(signedIn: Boolean = true): MainActivity {
        DeviceServices.install()
        val tokens = com.dranevio.messenger.network.TokenManager(androidx.test.core.app.ApplicationProvider.getApplicationContext())
        // signedIn = true stores a test account's session; false clears the tokens so the activity
        // starts at login.
        if (signedIn) TestAccounts.signedIn(tokens) else tokens.clearTokens()
        var activity: MainActivity? = null
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        return activity!!
    }

    private fun shows(text: String) =
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun logoutRequestGoesToLoginAndResetsTheFlag() {
        val activity = launch()
        // Setting the flag directly triggers the logout path; the assertions then check that
        // loginState was cleared and that the flag was reset, so it cannot fire again.
        activity.logoutRequested.value = true
        shows("Войти")
        assertFalse(activity.loginState.value)
        assertFalse(activity.logoutRequested.value)
    }

    @Test
    fun notificationTapOpensTheChatAtItsMessage() {
        val activity = launch()
        val peer = TestAccounts.register("sender")
        val chat = StandIn.messenger.directChat(activity.tokenManager.currentUserId, peer.id)
        val message = StandIn.messenger.postMessage(chat, peer.id, "look at this", null, null, null)
        // The three extras carry what a notification tap delivers: the chat id, its title and the
        // message to open at.
        activity.handleIntent(Intent().putExtra(MainActivity.EXTRA_CHAT_ID, chat.id).putExtra(MainActivity.EXTRA_CHAT_TITLE, "Team").putExtra(MainActivity.EXTRA_MESSAGE_ID, message.id))
        shows("look at this")
        shows("Team")
        // pendingChat is back to null once the chat is showing, so the same request is not handled
        // twice.
        assertEquals(null, activity.pendingChat.value)
    }

    @Test
    fun profileLinkOpensTheOneToOneChatWithThatUser() {
        val activity = launch()
        val peer = TestAccounts.register("linked")
        val me = activity.tokenManager.currentUserId
        // The test waits for CONNECTED first, so the link is handled with the connection already
        // up.
        composeRule.waitUntil(10_000) { activity.controller.connectionState.value == com.dranevio.messenger.network.ConnectionState.CONNECTED }
        // A profile link arrives as an ACTION_VIEW URI whose path is @ followed by the username;
        // handleIntent runs on the activity's thread through onActivity.
        scenario.onActivity { it.handleIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://dranevio.example/@" + peer.username))) }
        // Success means StandIn.messenger holds a chat that is neither a group nor a channel and
        // whose members are exactly the two users; directChatRequest must be cleared afterwards.
        composeRule.waitUntil(10_000) { StandIn.messenger.chats.values.any { !it.isGroup && !it.isChannel && it.members == setOf(me, peer.id) } }
        assertEquals(null, activity.directChatRequest.value)
    }

    @Test
    fun connectionLineShowsWhenTheNetworkGoes() {
        val activity = launch()
        val waiting = activity.getString(R.string.connection_waiting_network)
        awaitUntil { activity.controller.connectionState.value == com.dranevio.messenger.network.ConnectionState.CONNECTED }
        // onNetworkLost is called directly on the controller, after which the status line must
        // show the waiting-for-network string.
        scenario.onActivity { it.controller.onNetworkLost(false) }
        shows(waiting)
    }

    @Test
    fun backgroundDropsTheLinkOnlyAfterTheGraceAndForegroundRestoresIt() {
        val activity = launch()
        val peer = TestAccounts.connectedPeer()
        val me = activity.tokenManager.currentUserId
        // Counts user_status events delivered to the peer that report this user with the given
        // status, so offline announcements can be counted exactly.
        fun seen(status: String) = peer.received.count { (name, data) ->
            name == "user_status" && data is org.json.JSONObject && data.optInt("userId") == me && data.optString("status") == status
        }
        awaitUntil { activity.controller.connectionState.value == com.dranevio.messenger.network.ConnectionState.CONNECTED }
        // The process lifecycle is the device's signal (all activities stopped); it is driven here.
        val process = androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry
        // A quick switch away and back keeps the socket.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // idleFor advances the paused main looper's clock. One second away and then five seconds
        // back must give zero offline events, while five seconds away gives one, so the grace lies
        // above 1 s and at most 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // A real sleep gives any offline event sent off the main looper time to reach the peer
        // before the zero count is checked.
        Thread.sleep(500)
        assertEquals(0, seen("offline"))
        // Staying away past the grace period stops the controller; returning starts it again.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Exactly one offline event is expected; a second would mean the earlier short absence had
        // also been reported.
        composeRule.waitUntil(10_000) { seen("offline") == 1 }
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        composeRule.waitUntil(10_000) { activity.controller.connectionState.value == com.dranevio.messenger.network.ConnectionState.CONNECTED }
    }

    @Test
    fun pushTokenIsRegisteredWithTheServerForTheSignedInUser() {
        val activity = launch()
        // Fetches the device token from DeviceServices and sends it with the signed-in user's
        // access token.
        PushTokenStore.fetchFcmToken(activity, activity.tokenManager.token!!)
        val me = activity.tokenManager.currentUserId
        // Passes once StandIn.server has recorded DeviceServices.pushToken under this user's id.
        composeRule.waitUntil(10_000) { StandIn.server.pushTokens[me]?.contains(DeviceServices.pushToken) == true }
    }

    @Test
    fun downloadedStoreUpdateShowsTheBannerWhoseButtonInstallsIt() {
        val activity = launch(signedIn = false)
        val store = DeviceServices.appStore!!
        // Marks a FLEXIBLE update as available in the store that DeviceServices installed.
        store.setUpdateAvailable(99, com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE)
        // Replaces the activity's content with just the banner, visible only while installState is
        // Downloaded; its button calls completeUpdate.
        activity.setContent {
            val state = activity.inAppUpdateManager!!.installState.collectAsState().value
            InAppUpdateBanner(visible = state is InAppUpdateManager.InstallState.Downloaded, onInstall = { activity.inAppUpdateManager?.completeUpdate() })
        }
        activity.inAppUpdateManager!!.checkForUpdate()
        // The following steps move the store through the flexible flow in order: the confirmation
        // dialog, acceptance, the start of the download and its completion, after which the
        // install button is expected.
        awaitUntil { store.isConfirmationDialogVisible }
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText(activity.getString(R.string.update_install)).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText(activity.getString(R.string.update_install)).performClick()
        // Clicking install must reach completeUpdate, which the store reports as its install
        // splash screen being visible.
        assertTrue(store.isInstallSplashScreenVisible)
    }
}
