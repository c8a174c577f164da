package app.jobs

import app.media.EmojiMatcher
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.dranevio.messenger.R
import com.dranevio.messenger.network.TestAccounts
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Messenger
import testing.RunningApp
import testing.StandIn

/** Jobs inside an open chat (reply, edit, delete, react, pin, copy/forward, search, typing), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * Empty rule: RunningApp starts the activity itself, from the app's launch.
     */
    @get:Rule val composeRule = createEmptyComposeRule()
    private val messenger = StandIn.messenger
    /**
     * Set inside openChat's start block; valid only after openChat has returned.
     */
    private lateinit var chat: Messenger.ChatRow

    /** Starts the app with a direct chat where the peer (a new user unless [peerId] is given) wrote [texts]; opens it from the list. */
    private fun openChat(vararg texts: String, peerId: Int? = null, mine: String? = null): RunningApp {
        // The seed block runs with the signed-in user [me]. The chat is then opened from the list
        // by its newest text, so with no [mine], [texts] must not be empty.
        val app = RunningApp(composeRule).start { me ->
            chat = messenger.directChat(me.id, peerId ?: TestAccounts.register("friend").id)
            // Each text is posted in order by the member who is not me.
            texts.forEach { messenger.postMessage(chat, chat.members.first { it != me.id }, it, null, null, null) }
            mine?.let { messenger.postMessage(chat, me.id, it, null, null, null) }
        }
        app.openChat(mine ?: texts.last())
        return app
    }

    private fun RunningApp.string(id: Int) = activity.getString(id)
    /** Header icons have no text or description: the [fromRight]-th clickable in the top bar, counted from the right. */
    private fun RunningApp.clickHeaderAction(fromRight: Int) {
        // The top bar is taken as the first 90 dp, in pixels. At density 2.0 that is 180 px.
        val limit = 90 * activity.resources.displayMetrics.density
        val node = composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.bottom <= limit }.sortedByDescending { it.boundsInRoot.right }[fromRight]
        // The icon has no text or description, so it is matched by its semantics id.
        composeRule.onNode(SemanticsMatcher("header action") { it.id == node.id }).performClick()
    }

    /** Clicks the first characters of the newest message text [text], once the chat's list shows it. */
    private fun clickTextStart(text: String) {
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // Taps 2 px in from the left edge of the newest match, where a leading mention or link
        // sits. The unmerged tree reaches the text inside the merged bubble.
        composeRule.onAllNodesWithText(text, useUnmergedTree = true).onLast().performTouchInput { click(centerLeft + Offset(2f, 0f)) }
    }

    /**
     * single(): the text must occur exactly once in the chat.
     */
    private fun stored(text: String) = messenger.messages.values.single { it.chatId == chat.id && it.content == text }

    /** Long-press a message, Reply, type and send (or swipe it to the left); the stand-in stores the reply to it. */
    @Test
    fun replyQuotesTheMessage() {
        val app = openChat("lunch at noon?")
        app.longClick("lunch at noon?")
        app.click(app.string(R.string.message_reply))
        app.type("yes")
        app.send()
        composeRule.waitUntil(10_000) { messenger.messages.values.any { it.content == "yes" && it.replyTo == stored("lunch at noon?").id } }
        // Two nodes: the original bubble and the quote inside the reply.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("lunch at noon?").fetchSemanticsNodes().size >= 2 }  // the bubble quotes it
        // A swipe to the left on the quoted message (the upper one) quotes it too.
        val original = composeRule.onAllNodesWithText("lunch at noon?").fetchSemanticsNodes().minBy { it.boundsInRoot.top }
        // A 150 px swipe left from the centre starts a reply to this message.
        composeRule.onNode(SemanticsMatcher("the message") { it.id == original.id }).performTouchInput { swipeLeft(startX = centerX, endX = centerX - 150f) }
        app.type("and again")
        app.send()
        composeRule.waitUntil(10_000) { messenger.messages.values.any { it.content == "and again" && it.replyTo == stored("lunch at noon?").id } }
        app.scenario.close()
    }

    /** Leaving the chat keeps unsent reply text as the chat's draft, but not the text of a message being edited. */
    @Test
    fun leavingKeepsAReplyAsDraftButNotAnEdit() {
        val app = openChat("lunch at noon?", mine = "see you at 5")
        val drafts = app.activity.getSharedPreferences("chat_drafts", android.content.Context.MODE_PRIVATE)
        // Leaves through the activity's back dispatcher, then lets the save run.
        val leave = { app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; composeRule.waitForIdle() }
        app.longClick("see you at 5")
        app.click(app.string(R.string.message_edit))
        app.awaitText(app.string(R.string.composer_editing))
        leave()
        // Drafts live in "chat_drafts" under "draft_<chat id>". Editing leaves none.
        assertTrue(drafts.getString("draft_${chat.id}", null) == null)
        // The list row still shows the newest message, "see you at 5".
        app.openChat("see you at 5")
        app.longClick("lunch at noon?")
        app.click(app.string(R.string.message_reply))
        app.type("yes")
        leave()
        // Saved asynchronously, hence the wait.
        composeRule.waitUntil(10_000) { drafts.getString("draft_${chat.id}", null) == "yes" }
        app.scenario.close()
    }

    /** Long-press an own message, Edit, change the text and confirm; the stand-in holds the new, edited text. */
    @Test
    fun editChangesTheTextOnTheServer() {
        val app = openChat("hi", mine = "see you at 5")
        app.longClick("see you at 5")
        app.click(app.string(R.string.message_edit))
        app.awaitText(app.string(R.string.composer_editing))   // the composer now holds the text to edit
        // Typing appends to the text being edited: "see you at 5" + ":30".
        app.type(":30")
        app.send()
        composeRule.waitUntil(10_000) { messenger.messages.values.any { it.content == "see you at 5:30" && it.edited } }
        app.awaitText("see you at 5:30")
        app.scenario.close()
    }

    /** Long-press, Delete, tick "for everyone" and confirm; the message is gone from the stand-in and the screen. */
    @Test
    fun deleteForEveryoneRemovesTheMessage() {
        val app = openChat("hi", mine = "oops wrong chat")
        val id = stored("oops wrong chat").id
        app.longClick("oops wrong chat")
        app.click(app.string(R.string.message_delete))
        app.click(app.string(R.string.messages_may_be_deleted))   // offered in a one-to-one chat with a known peer
        app.click(app.string(R.string.delete))
        composeRule.waitUntil(10_000) { !messenger.messages.containsKey(id) }
        app.awaitGone("oops wrong chat")
        app.scenario.close()
    }

    /** Multi-select: Select, tap two messages, Delete on the selection bar; both go from the stand-in, the third stays. */
    @Test
    fun selectedMessagesAreDeletedTogether() {
        val app = openChat("keep me", "spam one", "spam two")
        val ids = listOf(stored("spam one").id, stored("spam two").id)
        app.longClick("spam one")
        app.click(app.string(R.string.hz_action_select))
        app.click("spam one"); app.click("spam two")
        app.click(app.string(R.string.message_delete))        // the selection bar's Delete
        app.click(app.string(R.string.delete))                // the dialog's, for me
        // Deleting for me only adds me to deletedFor; the messages stay stored. getValue throws if
        // they were removed.
        composeRule.waitUntil(10_000) { ids.all { app.me.id in messenger.messages.getValue(it).deletedFor } }
        app.awaitGone("spam one"); app.awaitGone("spam two"); app.awaitText("keep me")
        app.scenario.close()
    }

    /** Long-press and pick 👍 on the quick reaction bar; the stand-in records my reaction and the bubble shows it. */
    @Test
    fun quickReactionIsStored() {
        val app = openChat("we won!")
        // The quick bar and the bubble's reaction chip draw the emoji as an inline image keyed by its code.
        val thumbsUp = "[" + EmojiMatcher.findEmojis("👍").single().emoji.code + "]"
        app.longClick("we won!")
        // Exact match, so only the emoji's inline image is clicked.
        app.click(thumbsUp, substring = false)
        composeRule.waitUntil(10_000) { stored("we won!").reactions["👍"]?.contains(app.me.id) == true }
        app.awaitGone(app.string(R.string.message_reply))   // the menu with its quick bar has closed
        app.awaitText(thumbsUp)
        app.scenario.close()
    }

    /** Pin from the message menu (the pinned bar shows), then unpin from the bar; the stand-in follows both. */
    @Test
    fun pinShowsTheBarAndUnpinClearsIt() {
        val app = openChat("meet at the station")
        app.longClick("meet at the station")
        app.click(app.string(R.string.message_pin))
        composeRule.waitUntil(10_000) { chat.pinnedMessageId == stored("meet at the station").id }
        app.awaitText(app.string(R.string.pinned_message))
        app.clickDescription(app.string(R.string.unpin))     // the bar's close button
        app.click(app.string(R.string.unpin))                // the dialog's confirm
        composeRule.waitUntil(10_000) { chat.pinnedMessageId == null }
        app.awaitGone(app.string(R.string.pinned_message))
        app.scenario.close()
    }

    /** Copy puts the text on the clipboard; Forward to another chat posts it there, marked as forwarded from its sender. */
    @Test
    fun copyAndForwardToAnotherChat() {
        val other = TestAccounts.register("other")
        val app = openChat("the code is 4711")
        val sender = stored("the code is 4711").senderId
        // The other chat must exist before Forward, so the picker can offer it.
        messenger.directChat(app.me.id, other.id)
        app.longClick("the code is 4711")
        app.click(app.string(R.string.message_copy))
        composeRule.waitUntil(10_000) { app.activity.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text == "the code is 4711" }
        app.awaitGone(app.string(R.string.chat_copied))      // the snackbar sits over the newest message
        app.longClick("the code is 4711")
        app.click(app.string(R.string.message_forward))
        app.click(other.username)
        composeRule.waitUntil(10_000) {
            messenger.messages.values.any { it.chatId == messenger.directChat(app.me.id, other.id).id && it.content == "the code is 4711" && it.forwardFromUserId == sender }
        }
        app.awaitText(app.string(R.string.chat_forwarded))
        app.scenario.close()
    }

    /** The header's search finds a message older than the loaded page on the stand-in, pages back to it and jumps there. */
    @Test
    fun searchFindsAndJumpsToAnOldMessage() {
        // The tulip message is posted first and the 60 chatter messages after it, so it is the
        // oldest.
        val app = openChat("the wifi password is tulip", *Array(60) { "chatter $it" })   // past the first page of 50
        app.clickHeaderAction(fromRight = 1)                  // search sits left of the menu button
        composeRule.onNode(hasSetTextAction()).performTextInput("tulip")
        // One hit out of one.
        app.awaitText("1/1")
        composeRule.waitUntil(10_000) { runCatching { composeRule.onAllNodesWithText("the wifi password is tulip").onFirst().assertIsDisplayed() }.isSuccess }
        val hit = stored("the wifi password is tulip").id
        // At least 50 newer messages sit in the chat, so the first page could not hold the hit.
        assertTrue(messenger.messages.values.count { it.chatId == chat.id && it.id > hit } >= 50)   // it had to be paged in
        app.scenario.close()
    }

    /** Typing in the composer reaches the peer through the stand-in; the peer's typing, then recording, shows in the header. */
    @Test
    fun typingGoesBothWays() {
        val peer = TestAccounts.connectedPeer()
        val app = openChat("hi", peerId = peer.id)
        app.type("h")
        // Waits for the peer's socket to receive a "typing" event for this chat from me.
        composeRule.waitUntil(10_000) { peer.got("typing") { it.optInt("chatId") == chat.id && it.optInt("userId") == app.me.id } }
        peer.socket.sendTyping(chat.id)
        app.awaitText(app.string(R.string.chat_status_typing))
        peer.socket.sendChatActivity(chat.id, "recording_voice")
        app.awaitText(app.string(R.string.chat_status_recording_voice))
        // Closes the peer's socket so it does not outlive the test.
        peer.socket.disconnect()
        app.scenario.close()
    }

    /** A chat longer than a page pages older history in as it scrolls up, down to the very first message. */
    @Test
    fun scrollingUpPagesInTheWholeHistory() {
        // 72 messages against a page of 50, so 22 come from a second page. The scroll is retried
        // while older pages load.
        val app = openChat("first of all", *Array(71) { "chatter $it" })   // 72 messages, the page is 50
        composeRule.waitUntil(30_000) { runCatching { composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("first of all")) }.isSuccess }
        app.scenario.close()
    }

    /** A tap on an @mention in a message opens that user's profile. */
    @Test
    fun aMentionOpensTheProfile() {
        val pal = TestAccounts.register("pal")
        val app = openChat("@" + pal.username)
        clickTextStart("@" + pal.username)
        // Exact match, so the name is not matched by the "@" mention text.
        app.awaitText(pal.username, substring = false)          // the profile's name
        app.awaitText(app.string(R.string.action_add_friend), substring = false)
        app.scenario.close()
    }

    /** A tap on a link in a message's text opens it (the view intent for the URL). */
    @Test
    fun aLinkInTheTextOpens() {
        val app = openChat("https://example.com/docs")
        clickTextStart("https://example.com/docs")   // the text, not the link card below
        composeRule.waitUntil(10_000) {
            // nextStartedActivity removes the intent it returns, so each poll sees a later start.
            shadowOf(app.activity.application).nextStartedActivity?.let { it.action == Intent.ACTION_VIEW && it.dataString == "https://example.com/docs" } == true
        }
        app.scenario.close()
    }
}
