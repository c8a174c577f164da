package app.navigation

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import app.media.MotionLocals
import app.media.rememberConnectionStatusText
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
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import java.time.Duration
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartPathTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private fun launch(signedIn: Boolean = true): MainActivity {
        DeviceServices.install()
        val tokens = com.dranevio.messenger.network.TokenManager(androidx.test.core.app.ApplicationProvider.getApplicationContext())
        if (signedIn) TestAccounts.signedIn(tokens) else tokens.clearTokens()
        var activity: MainActivity? = null
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        return activity!!
    }

    /** The request effects as MainAppContent runs them, over a small graph. */
    private fun showGraph(activity: MainActivity): () -> NavHostController {
        var nav: NavHostController? = null
        activity.setContent {
            val controller = rememberNavController().also { nav = it }
            NavHost(controller, startDestination = "home") {
                composable("home") { Text("home") }
                composable("login") { Text("login") }
                composable("chat/{chatId}?title={title}&isChannel={isChannel}&isGroup={isGroup}&otherUserId={otherUserId}&avatarUrl={avatarUrl}&memberCount={memberCount}&targetMessageId={targetMessageId}") {
                    Text("chat " + it.arguments?.getString("chatId") + " at " + it.arguments?.getString("targetMessageId"))
                }
            }
            LaunchedEffect(activity.loginState.value) { LoginStateHandler(activity, controller, activity.loginState, null).invoke(this, null) }
            LaunchedEffect(activity.pendingChat.value) { openChat(activity, controller, activity.pendingChat) }
        }
        return { nav!! }
    }

    @Test
    fun logoutRequestGoesToLoginWithNothingBehindAndResetsTheFlag() {
        val activity = launch()
        val nav = showGraph(activity)
        composeRule.onNodeWithText("home").assertExists()
        activity.logoutRequested.value = true
        composeRule.onNodeWithText("login").assertExists()
        assertFalse(activity.loginState.value)
        assertEquals(listOf("login"), nav().currentBackStack.value.mapNotNull { it.destination.route })
    }

    @Test
    fun notificationTapOpensTheChatAtItsMessage() {
        val activity = launch()
        showGraph(activity)
        activity.handleIntent(Intent().putExtra(MainActivity.EXTRA_CHAT_ID, 42).putExtra(MainActivity.EXTRA_CHAT_TITLE, "Team").putExtra(MainActivity.EXTRA_MESSAGE_ID, 7))
        composeRule.onNodeWithText("chat 42 at 7").assertExists()
        assertEquals(null, activity.pendingChat.value)
    }

    @Test
    fun connectionLineShowsUntilTheLinkIsUpAndAgainWhenTheNetworkGoes() {
        val activity = launch()
        val connecting = activity.getString(R.string.connection_connecting)
        val waiting = activity.getString(R.string.connection_waiting_network)
        activity.setContent {
            CompositionLocalProvider(MotionLocals.policyLocal provides activity.controller) {
                Text(rememberConnectionStatusText() ?: "online")
            }
        }
        composeRule.onNodeWithText(connecting).assertExists()
        activity.controller.start()
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("online").fetchSemanticsNodes().isNotEmpty() }
        activity.controller.onNetworkLost(false)
        composeRule.onNodeWithText(waiting).assertExists()
        activity.controller.stop()
    }

    @Test
    fun backgroundDropsTheLinkOnlyAfterTheGraceAndForegroundRestoresIt() {
        val activity = launch()
        val peer = TestAccounts.connectedPeer()
        val me = activity.tokenManager.currentUserId
        fun seen(status: String) = peer.received.count { (name, data) ->
            name == "user_status" && data is org.json.JSONObject && data.optInt("userId") == me && data.optString("status") == status
        }
        val lifecycle = LifecycleRegistry.createUnsafe(activity).apply { currentState = Lifecycle.State.RESUMED }
        val effect = app.effects.LifecycleEffects(lifecycle, 14, activity).invoke(DisposableEffectScope())
        activity.controller.start()
        awaitUntil { seen("online") == 1 }
        // A quick switch away and back keeps the socket.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Thread.sleep(500)
        assertEquals(0, seen("offline"))
        // Staying away past the grace period stops the controller; returning starts it again.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        awaitUntil { seen("offline") == 1 }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        awaitUntil { seen("online") == 2 }
        effect.dispose()
        activity.controller.stop()
    }

    @Test
    fun pushTokenIsRegisteredWithTheServerForTheSignedInUser() {
        val activity = launch()
        PushTokenStore.fetchFcmToken(activity, activity.tokenManager.token!!)
        val me = activity.tokenManager.currentUserId
        composeRule.waitUntil(10_000) { StandIn.server.pushTokens[me]?.contains(DeviceServices.pushToken) == true }
    }

    @Test
    fun downloadedStoreUpdateShowsTheBannerWhoseButtonInstallsIt() {
        val activity = launch(signedIn = false)
        val store = DeviceServices.appStore!!
        store.setUpdateAvailable(99, com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE)
        activity.setContent {
            val state = activity.inAppUpdateManager!!.installState.collectAsState().value
            InAppUpdateBanner(visible = state is InAppUpdateManager.InstallState.Downloaded, onInstall = { activity.inAppUpdateManager?.completeUpdate() })
        }
        activity.inAppUpdateManager!!.checkForUpdate()
        awaitUntil { store.isConfirmationDialogVisible }
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText(activity.getString(R.string.update_install)).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText(activity.getString(R.string.update_install)).performClick()
        assertTrue(store.isInstallSplashScreenVisible)
    }
}
