package com.dranevio.messenger

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun signedInStartConnectsRegistersPushAndShowsTheRequestBadge() {
        DeviceServices.install()
        val app = ApplicationProvider.getApplicationContext<DranevioApplication>()
        val me = TestAccounts.signedIn(TokenManager(app))
        val peer = TestAccounts.register("peer")
        runBlocking { RetrofitClient.getInstance().sendFriendRequest(peer.bearer, mapOf("userId" to me.id)) }

        val scenario = ActivityScenario.launch(MainActivity::class.java)
        var activity: MainActivity? = null
        scenario.onActivity { activity = it }

        composeRule.waitUntil(10_000) { activity!!.controller.connectionState.value == ConnectionState.CONNECTED }
        composeRule.waitUntil(10_000) { StandIn.server.pushTokens[me.id]?.contains(DeviceServices.pushToken) == true }
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithContentDescription(app.getString(R.string.nav_contacts)).fetchSemanticsNodes().isNotEmpty() }
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() }
        scenario.close()
    }

    /** Jobs 10, 15, 17 from the start: the chat list shows the chat, tapping it opens it, "hi" typed and sent reaches the server. */
    @Test
    fun aChatOpenedFromTheListSendsHi() {
        DeviceServices.install()
        val app = ApplicationProvider.getApplicationContext<DranevioApplication>()
        val me = TestAccounts.signedIn(TokenManager(app))
        val peer = TestAccounts.register("friend")
        val chat = StandIn.messenger.directChat(me.id, peer.id)
        StandIn.messenger.postMessage(chat, peer.id, "hello there", null, null, null)

        val scenario = ActivityScenario.launch(MainActivity::class.java)
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("hello there", substring = true).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onAllNodesWithText("hello there", substring = true)[0].performClick()

        // The composer is the app's own EditText (RichEditText) inside the compose tree.
        fun View.editText(): EditText? = this as? EditText
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }
        composeRule.waitUntil(10_000) { var found = false; scenario.onActivity { found = it.window.decorView.editText() != null }; found }
        scenario.onActivity { it.window.decorView.editText()!!.text.append("hi") }
        composeRule.waitForIdle()
        // The send button stands at the composer's right end, the bottom-right corner of the screen.
        val send = composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes().maxBy { it.boundsInRoot.right + it.boundsInRoot.bottom }
        composeRule.onNode(SemanticsMatcher("send button") { it.id == send.id }).performClick()

        composeRule.waitUntil(10_000) { StandIn.messenger.messages.values.any { it.chatId == chat.id && it.senderId == me.id && it.content == "hi" } }
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("hi").fetchSemanticsNodes().isNotEmpty() }
        scenario.close()
    }
}
