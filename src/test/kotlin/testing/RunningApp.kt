package testing

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.data.DranevioDatabase
import com.dranevio.messenger.network.ConnectionState
import com.dranevio.messenger.network.TestAccount
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import standin.DeviceServices

/**
 * The real app from its start: MainActivity launched signed in as a fresh account, against the
 * stand-in server, and the steps the tests drive its screens with (find text, click, type in the
 * chat composer, send).
 */
internal class RunningApp(private val rule: ComposeTestRule) {
    lateinit var scenario: ActivityScenario<MainActivity>
    lateinit var me: TestAccount

    /**
     * onActivity runs before it returns, so found is set by then.
     */
    val activity: MainActivity get() { var found: MainActivity? = null; scenario.onActivity { found = it }; return found!! }

    /** Signs in a new account (set up the server with [before] first), launches the app and waits for its link. */
    fun start(prefix: String = "me", before: (TestAccount) -> Unit = {}): RunningApp {
        DeviceServices.install()
        // The database is a process-wide singleton, so tests sharing a sandbox would see the last one's chats.
        kotlin.concurrent.thread { DranevioDatabase.get(ApplicationProvider.getApplicationContext()).clearAllTables() }.join()
        // The tokens are saved before launch, so the app starts signed in.
        me = TestAccounts.signedIn(TokenManager(ApplicationProvider.getApplicationContext()), prefix)
        before(me)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(10_000) { activity.controller.connectionState.value == ConnectionState.CONNECTED }
        return this
    }

    fun shows(text: String, substring: Boolean = true) =
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    // Waits are generous: on a loaded machine a socket round trip and a recomposition can take seconds.
    fun awaitText(text: String, substring: Boolean = true) = rule.waitUntil(WAIT_MS) { shows(text, substring) }

    fun awaitGone(text: String, substring: Boolean = true) = rule.waitUntil(WAIT_MS) { !shows(text, substring) }

    fun awaitDescription(description: String) = rule.waitUntil(WAIT_MS) {
        rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()
    }

    /** Clicks the last node showing [text] (the newest one where a list shows it twice). */
    fun click(text: String, substring: Boolean = true) {
        awaitText(text, substring)
        // Index size - 1 is the last match; awaitText guarantees at least one.
        rule.onAllNodesWithText(text, substring = substring).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    }

    fun clickDescription(description: String) {
        awaitDescription(description)
        rule.onAllNodesWithContentDescription(description)[0].performClick()
    }

    fun longClick(text: String, substring: Boolean = true) {
        awaitText(text, substring)
        rule.onAllNodesWithText(text, substring = substring).let { it[it.fetchSemanticsNodes().size - 1] }.performTouchInput { longClick() }
    }

    /**
     * Depth-first: the first EditText found in child order wins.
     */
    private fun View.editText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

    /** The chat composer is the app's own EditText (RichEditText) inside the compose tree. */
    private fun awaitComposer() = rule.waitUntil(10_000) { activity.window.decorView.editText() != null }

    /** Opens the chat whose last message is [lastMessage] from the chat list, once it has read the chat's cached row. */
    fun openChat(lastMessage: String) {
        click(lastMessage)
        awaitComposer()
        rule.waitForIdle()
    }

    fun type(text: String) {
        awaitComposer()
        // Appends straight to the editable, bypassing any keyboard.
        scenario.onActivity { it.window.decorView.editText()!!.text.append(text) }
        rule.waitForIdle()
    }

    /** The send button stands at the composer's right end, the bottom-right corner of the screen. */
    fun send() {
        // The largest right + bottom picks the bottom-right node: a node with right 1080 and
        // bottom 2200 scores 3280, and one higher up or further left scores less.
        val send = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().maxBy { it.boundsInRoot.right + it.boundsInRoot.bottom }
        // The button is matched by its semantics id, as it carries no text to find it by.
        rule.onNode(SemanticsMatcher("send button") { it.id == send.id }).performClick()
    }
}

private const val WAIT_MS = 20_000L
