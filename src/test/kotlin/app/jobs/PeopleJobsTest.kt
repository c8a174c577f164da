package app.jobs

import org.junit.Assert.assertEquals
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dranevio.messenger.R
import com.dranevio.messenger.network.CreateChannelRequest
import com.dranevio.messenger.network.CreateGroupRequest
import com.dranevio.messenger.network.Peer
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TestAccount
import com.dranevio.messenger.network.TestAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.RunningApp
import testing.StandIn

/** People, chat info, mute, leave and comments, driven from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PeopleJobsTest {
    @get:Rule val composeRule = createEmptyComposeRule()
    private val messenger = StandIn.messenger
    private val api get() = RetrofitClient.getInstance()

    private fun str(app: RunningApp, id: Int, vararg args: Any) = app.activity.getString(id, *args)

    /** A group [owner] made, with [members] added and one message in it so the list shows it. */
    private fun group(owner: TestAccount, title: String, vararg members: TestAccount): Int = runBlocking {
        val id = api.createGroup(owner.bearer, CreateGroupRequest(title, null)).body()!!.id
        members.forEach { api.addChatMember(owner.bearer, id, mapOf("username" to it.username)) }
        messenger.postMessage(messenger.chats.getValue(id), owner.id, "welcome to $title", null, null, null)
        id
    }

    /** Scrolls the topmost list (an open layer's) to [text]. */
    private fun scrollTo(text: String) =
        composeRule.onAllNodes(hasScrollAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performScrollToNode(hasText(text))

    /** Opens the chat whose last message is [message] from the list; waits until its screen (and view model) is up. */
    /** A connected peer shows online in the chat header; once the peer leaves, last seen. */
    @Test
    fun aPeerShowsOnlineThenLastSeen() {
        lateinit var peer: Peer
        val app = RunningApp(composeRule).start { me ->
            peer = TestAccounts.connectedPeer("buddy")
            messenger.postMessage(messenger.directChat(me.id, peer.id), peer.id, "are you there", null, null, null)
        }
        app.openChat("are you there")
        app.awaitText(str(app, R.string.chat_status_online), substring = false)
        StandIn.server.clockOffsetMs = -10 * 60_000L  // the peer leaves "ten minutes ago": past "recently"
        try {
            peer.socket.disconnect()
            composeRule.waitUntil(10_000) { StandIn.server.accounts.getValue(peer.id).last_seen != null }
        } finally { StandIn.server.clockOffsetMs = 0 }
        app.awaitText(str(app, R.string.chat_status_last_seen, "сегодня в"))
        app.scenario.close()
    }

    /** The group header opens the info layer with its members; a member is added and the group renamed. */
    @Test
    fun theGroupHeaderOpensItsInfoWhereAMemberIsAddedAndTheNameChanged() {
        val mate = TestAccounts.register("mate")
        val newcomer = TestAccounts.register("newcomer")
        var chatId = 0
        val app = RunningApp(composeRule).start { me -> chatId = group(me, "Team", mate) }
        app.openChat("welcome to Team")
        app.awaitText(str(app, R.string.chat_members, 2))   // the header's subtitle
        app.click("Team", substring = false)
        app.awaitText(str(app, R.string.chat_info_add_member), substring = false)   // the info layer
        // A name the server does not know stays in the field once the members are loaded again.
        val reloads = StandIn.server.requests.count { it == "GET api/chats/$chatId/members" }
        composeRule.onAllNodes(hasSetTextAction())[0].performTextInput("nobody_here")
        app.click(str(app, R.string.chat_info_add_member), substring = false)
        composeRule.waitUntil(10_000) { StandIn.server.requests.count { it == "GET api/chats/$chatId/members" } > reloads }
        composeRule.onAllNodes(hasSetTextAction())[0].assert(hasText("nobody_here")).performTextReplacement(newcomer.username)
        app.click(str(app, R.string.chat_info_add_member), substring = false)
        composeRule.waitUntil(10_000) { newcomer.id in messenger.chats.getValue(chatId).members }
        app.awaitText(str(app, R.string.chat_members, 3))
        composeRule.waitUntil(10_000) { runCatching { scrollTo("@${mate.username}") }.isSuccess }  // the list reloads
        composeRule.waitUntil(10_000) { runCatching { scrollTo("@${newcomer.username}") }.isSuccess }
        scrollTo("Team")
        app.click(str(app, R.string.edit), substring = false)
        composeRule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Dream Team")
        app.click(str(app, R.string.save), substring = false)
        composeRule.waitUntil(10_000) { messenger.chats.getValue(chatId).name == "Dream Team" }
        app.awaitText("Dream Team", substring = false)
        app.scenario.close()
    }

    /** The chat's info mutes it and unmutes it again. */
    @Test
    fun aChatIsMutedAndUnmutedFromItsInfo() {
        var chatId = 0
        val app = RunningApp(composeRule).start { me -> chatId = group(me, "Quiet", TestAccounts.register("mate")) }
        app.openChat("welcome to Quiet")
        app.click("Quiet", substring = false)
        app.click(str(app, R.string.mute), substring = false)
        composeRule.waitUntil(10_000) { app.me.id in messenger.chats.getValue(chatId).mutedBy }
        app.click(str(app, R.string.unmute), substring = false)
        composeRule.waitUntil(10_000) { app.me.id !in messenger.chats.getValue(chatId).mutedBy }
        app.awaitText(str(app, R.string.mute), substring = false)
        app.scenario.close()
    }

    /** Opens the chat header's ⋮ menu: the top bar's rightmost action. */
    private fun openHeaderMenu(app: RunningApp) {
        val top = 90 * app.activity.resources.displayMetrics.density
        val menu = composeRule.onAllNodes(androidx.compose.ui.test.hasClickAction()).fetchSemanticsNodes().filter { it.boundsInRoot.bottom <= top }.maxBy { it.boundsInRoot.right }
        composeRule.onNode(androidx.compose.ui.test.SemanticsMatcher("header menu") { it.id == menu.id }).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The owner's header menu sets the group's photo from the gallery picker; the stand-in keeps the picked image. */
    @Test
    fun theHeaderMenuChangesAGroupsPhoto() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        val photo = java.io.File(context.cacheDir, "group.png").apply { outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        galleryHolds(photo, "image/png")
        var chatId = 0
        val app = RunningApp(composeRule).start { me -> chatId = group(me, "Snaps", TestAccounts.register("mate")) }
        app.openChat("welcome to Snaps")
        openHeaderMenu(app)
        app.click(str(app, R.string.chat_change_photo), substring = false)
        app.clickDescription("Фотография")
        app.click("Далее")
        composeRule.waitUntil(10_000) { messenger.chats.getValue(chatId).avatarUrl != null }
        org.junit.Assert.assertArrayEquals(photo.readBytes(), StandIn.server.files.getValue(messenger.chats.getValue(chatId).avatarUrl!!.removePrefix("/uploads/")).second)
        app.scenario.close()
    }

    /** A one-to-one chat (its header opens the peer's profile, not an info layer) is muted from its header menu. */
    @Test
    fun aOneToOneChatIsMutedFromItsHeaderMenu() {
        var chatId = 0
        val app = RunningApp(composeRule).start { me ->
            val peer = TestAccounts.register("pal")
            chatId = messenger.directChat(me.id, peer.id).id
            messenger.postMessage(messenger.chats.getValue(chatId), peer.id, "hush now", null, null, null)
        }
        app.openChat("hush now")
        openHeaderMenu(app)
        app.click(str(app, R.string.mute), substring = false)
        composeRule.waitUntil(10_000) { app.me.id in messenger.chats.getValue(chatId).mutedBy }
        openHeaderMenu(app)
        app.awaitText(str(app, R.string.unmute), substring = false)
        app.scenario.close()
    }

    /** Leaving a group from its info; the owner of another group removes me and the app says so and leaves it. */
    @Test
    fun leavingAGroupAndBeingRemovedFromOne() {
        val owner = TestAccounts.register("owner")
        var club = 0; var circle = 0
        val app = RunningApp(composeRule).start { me -> club = group(owner, "Club", me); circle = group(owner, "Circle", me) }
        app.openChat("welcome to Club")
        app.click("Club", substring = false)
        composeRule.waitUntil(10_000) { runCatching { scrollTo("@${owner.username}") }.isSuccess }  // members loaded
        scrollTo(str(app, R.string.chat_info_leave_group))
        app.click(str(app, R.string.chat_info_leave_group), substring = false)
        composeRule.waitUntil(10_000) { app.me.id !in messenger.chats.getValue(club).members }
        app.awaitGone("welcome to Club")
        // The socket's chat_deleted may close the chat before the leave request is answered, and the info
        // layer, which covers the list, closes only on that answer.
        app.awaitGone(str(app, R.string.chat_info_leave_group), substring = false)

        app.openChat("welcome to Circle")
        runBlocking { api.removeChatMember(owner.bearer, circle, app.me.id) }
        // The toast is shown just before the chat screen closes, so it is checked once the screen (its title) is gone.
        // A wait on the toast alone could time out: after a run's first test, Compose's own hand-on of state written
        // outside composition is dead (Robolectric drops its queued dispatch between tests), and only the node queries'
        // idle checks, or other work of Compose's, apply the view model's change to the screen.
        app.awaitGone("Circle", substring = false)
        assertEquals(str(app, R.string.chat_removed_kicked_toast), ShadowToast.getTextOfLatestToast())
        app.awaitGone("welcome to Circle")
        app.scenario.close()
    }

    /**
     * A channel post's comments open and take a new comment; the post then shows the count, also when the
     * channel is opened again, and hides it when the owner switches comments off for the channel.
     */
    @Test
    fun aCommentIsAddedUnderAChannelPost() {
        val owner = TestAccounts.register("owner")
        var post = 0
        var channel = 0
        val app = RunningApp(composeRule).start { me ->
            runBlocking {
                channel = api.createChannel(owner.bearer, CreateChannelRequest("News", StandIn.uniqueName("news"), null)).body()!!.id
                api.addChatMember(owner.bearer, channel, mapOf("username" to me.username))
                post = messenger.postMessage(messenger.chats.getValue(channel), owner.id, "big news", null, null, null).id
            }
        }
        val back = { app.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
        app.click("big news")
        app.click(str(app, R.string.comments_count, 0), substring = false)
        app.type("great")
        app.clickDescription(str(app, R.string.action_send))
        composeRule.waitUntil(10_000) { messenger.comments.values.any { it.messageId == post && it.content == "great" && it.authorId == app.me.id } }
        app.awaitText("great", substring = false)
        back()   // the layer closes; the post shows the count it reported
        app.awaitGone("great", substring = false)
        app.awaitText(str(app, R.string.comments_count, 1), substring = false)
        back()   // the chat list; the channel opened again shows the server's count
        app.awaitGone(str(app, R.string.comments_count, 1), substring = false)
        app.click("big news")
        app.awaitText(str(app, R.string.comments_count, 1), substring = false)
        runBlocking { api.setChannelCommentsEnabled(owner.bearer, channel, mapOf("enabled" to false)) }
        app.awaitGone(str(app, R.string.comments_count, 1), substring = false)
        app.scenario.close()
    }

    /** The Contacts tab shows an incoming request; accepting it makes a friend. */
    @Test
    fun anIncomingFriendRequestIsAcceptedInContacts() {
        val asker = TestAccounts.register("asker")
        val app = RunningApp(composeRule).start { me ->
            runBlocking { api.sendFriendRequest(asker.bearer, mapOf("userId" to me.id)) }
        }
        app.clickDescription(str(app, R.string.nav_contacts))
        app.click(str(app, R.string.friend_requests_title), substring = false)
        app.awaitText("@${asker.username}")
        app.click(str(app, R.string.friend_request_accept), substring = false)
        composeRule.waitUntil(10_000) { (app.me.id to asker.id) in messenger.friends }
        app.awaitGone(str(app, R.string.friend_request_accept), substring = false)
        app.scenario.close()
    }

    /** The header of a one-to-one chat opens the peer's profile, which sends a friend request and copies the @username. */
    @Test
    fun aProfileOpenedFromTheChatHeaderSendsAFriendRequest() {
        val peer = TestAccounts.register("stranger")
        val app = RunningApp(composeRule).start { me ->
            messenger.postMessage(messenger.directChat(me.id, peer.id), peer.id, "hi stranger", null, null, null)
        }
        app.openChat("hi stranger")
        app.click(peer.username, substring = false)
        app.click(str(app, R.string.action_add_friend), substring = false)
        composeRule.waitUntil(10_000) { (app.me.id to peer.id) in messenger.requests }
        app.awaitText(str(app, R.string.action_cancel_request), substring = false)
        // The username row's menu copies the @username.
        scrollTo(str(app, R.string.profile_username))
        app.click(str(app, R.string.profile_username), substring = false)
        app.click(str(app, R.string.action_copy_username), substring = false)
        assertEquals("@" + peer.username, app.activity.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        app.scenario.close()
    }

    /** In a group, a message's sender name opens that sender's profile. */
    @Test
    fun aSenderNameInAGroupOpensTheProfile() {
        val owner = TestAccounts.register("host")
        val app = RunningApp(composeRule).start { me -> group(owner, "Book", me) }
        app.openChat("welcome to Book")
        app.click(owner.username, substring = false)
        app.awaitText(str(app, R.string.action_add_friend), substring = false)
        app.scenario.close()
    }

    /** From the profile's menu the user is blocked, reported for spam, then unblocked. */
    @Test
    fun aUserIsBlockedReportedAndUnblockedFromTheProfile() {
        val pest = TestAccounts.register("pest")
        val app = RunningApp(composeRule).start { me ->
            messenger.postMessage(messenger.directChat(me.id, pest.id), pest.id, "buy now", null, null, null)
        }
        val toast = { id: Int -> composeRule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == str(app, id) } }
        app.openChat("buy now")
        app.click(pest.username, substring = false)
        app.clickDescription(str(app, R.string.action_more))
        app.click(str(app, R.string.user_menu_block), substring = false)
        app.awaitText(str(app, R.string.dialog_block_title))
        app.click(str(app, R.string.action_block), substring = false)
        composeRule.waitUntil(10_000) { (app.me.id to pest.id) in messenger.blocks }
        toast(R.string.toast_user_blocked)
        app.awaitGone(str(app, R.string.action_add_friend), substring = false)
        app.clickDescription(str(app, R.string.action_more))
        app.click(str(app, R.string.user_menu_report), substring = false)
        app.click(str(app, R.string.report_reason_spam), substring = false)
        composeRule.waitUntil(10_000) { messenger.reports.any { it.first == app.me.id && it.second == pest.id && it.third == "spam" } }
        toast(R.string.toast_report_sent)
        app.clickDescription(str(app, R.string.action_more))
        app.click(str(app, R.string.user_menu_unblock), substring = false)
        composeRule.waitUntil(10_000) { (app.me.id to pest.id) !in messenger.blocks }
        toast(R.string.toast_user_unblocked)
        app.scenario.close()
    }

    /** Settings -> privacy: the blocked users screen. */
    private fun openBlockedList(app: RunningApp) {
        app.clickDescription(str(app, R.string.nav_settings))
        app.awaitText(str(app, R.string.settings_privacy), substring = false)
        // scrolled into view the row sits under the bottom bar, so it is clicked through its action
        composeRule.onNodeWithText(str(app, R.string.settings_privacy)).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Settings -> privacy lists the blocked user, who is unblocked there. */
    @Test
    fun aBlockedUserIsUnblockedFromSettings() {
        val pest = TestAccounts.register("pest")
        val app = RunningApp(composeRule).start { me -> messenger.blocks += me.id to pest.id }
        openBlockedList(app)
        app.awaitText("@${pest.username}")
        app.click(str(app, R.string.action_unblock), substring = false)
        composeRule.waitUntil(10_000) { (app.me.id to pest.id) !in messenger.blocks }
        app.awaitText(str(app, R.string.settings_blocked_empty))
        app.scenario.close()
    }

    /** A blocked list that fails to load says so, not that no one is blocked. */
    @Test
    fun aBlockedListThatFailsToLoadSaysSo() {
        val app = RunningApp(composeRule).start()
        // the stand-in drops the connection instead of answering
        StandIn.server.beforeReply = { if (it == "GET api/users/blocked") throw java.io.IOException("dropped") }
        try {
            openBlockedList(app)
            app.awaitText(str(app, R.string.error_generic), substring = false)
        } finally {
            StandIn.server.beforeReply = {}
        }
        app.scenario.close()
    }
}
