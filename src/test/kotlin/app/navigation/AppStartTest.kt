package com.dranevio.messenger

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.network.ConnectionState
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.DeviceServices
import testing.RunningApp
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun signedInStartConnectsRegistersPushAndShowsTheRequestBadge() {
        // These are installed before launch so that the token the app registers can be compared
        // with DeviceServices.pushToken below.
        DeviceServices.install()
        val app = ApplicationProvider.getApplicationContext<DranevioApplication>()
        val me = TestAccounts.signedIn(TokenManager(app))
        val peer = TestAccounts.register("peer")
        // One pending request is what the badge text "1" is expected to count.
        runBlocking { RetrofitClient.getInstance().sendFriendRequest(peer.bearer, mapOf("userId" to me.id)) }

        val scenario = ActivityScenario.launch(MainActivity::class.java)
        var activity: MainActivity? = null
        scenario.onActivity { activity = it }

        // Each wait has its own 10-second limit, so a timeout points at the stage that stalled.
        composeRule.waitUntil(10_000) { activity!!.controller.connectionState.value == ConnectionState.CONNECTED }
        composeRule.waitUntil(10_000) { StandIn.server.pushTokens[me.id]?.contains(DeviceServices.pushToken) == true }
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithContentDescription(app.getString(R.string.nav_contacts)).fetchSemanticsNodes().isNotEmpty() }
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() }
        scenario.close()
    }

    /** From the start: the chat list shows the chat, tapping it opens it, "hi" typed and sent reaches the server. */
    @Test
    fun aChatOpenedFromTheListSendsHi() {
        val app = RunningApp(composeRule).start { me ->
            val peer = TestAccounts.register("friend")
            StandIn.messenger.postMessage(StandIn.messenger.directChat(me.id, peer.id), peer.id, "hello there", null, null, null)
        }
        app.openChat("hello there")
        app.type("hi")
        app.send()

        composeRule.waitUntil(10_000) { StandIn.messenger.messages.values.any { it.senderId == app.me.id && it.content == "hi" } }
        app.awaitText("hi", substring = false)
        app.scenario.close()
    }
}
