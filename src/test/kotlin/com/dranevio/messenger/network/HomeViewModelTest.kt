/*
 * Exercises HomeViewModel, the chat list, against the server store. Each test signs in through a
 * fresh TokenManager, creates chats through the shared Retrofit api, enters the list and polls the
 * view model's state. liveViewModel also returns the DranevioController, so tests that need socket
 * events can start it and then stop it in a finally block; viewModel() drops the controller for
 * tests that only need HTTP. HeldReplies holds back GET api/chats replies, so a test can
 * interleave a reload with socket events or pin moves and check that an older answer does not undo
 * newer changes.
 */
package com.dranevio.messenger.network

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import android.os.Looper
import app.chat.ui.ChatDialogType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.HeldReplies
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val messengerServer = StandIn.messenger  // before anything reads the server's address
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)
    /**
     * One Retrofit client serves both the repository and the tests' own setup calls.
     */
    private val api = RetrofitClient.getInstance()

    private fun viewModel(): HomeViewModel = liveViewModel().first

    /** The view model with its controller, for tests that start the controller to hear the server's events. */
    private fun liveViewModel(): Pair<HomeViewModel, DranevioController> {
        // Each call builds its own socket and controller, so two view models in one test would not
        // share a connection.
        val socket = SocketManager()
        val controller = DranevioController(context, tokens, socket)
        return HomeViewModel(tokens, HomeRepository(context, tokens, api, socket), controller, SearchController(tokens)) to controller
    }

    /** A group made by [owner] with [member] added. */
    private fun groupWith(owner: TestAccount, title: String, member: TestAccount): Int = runBlocking {
        val id = api.createGroup(owner.bearer, CreateGroupRequest(title, null)).body()!!.id
        api.addChatMember(owner.bearer, id, mapOf("username" to member.username))
        id
    }

    /**
     * Empty whenever the state is not Success, so checks on it keep waiting through loading.
     */
    private fun chats(vm: HomeViewModel) = (vm.state.value as? HomeState.Success)?.chats.orEmpty()

    /** Runs the main looper for about 0.3 s, making [check] after each step: what it checks must hold throughout. */
    private fun holdsFor300Ms(check: () -> Unit) =
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); Thread.sleep(10); check() }

    /**
     * Searching by the friend's username returns exactly that user; clearSearch empties both the
     * query and the results.
     */
    @Test
    fun listsTheUsersChatsAndSearchesUsers() {
        val me = TestAccounts.signedIn(tokens)
        val other = TestAccounts.register("friend")
        // The friend owns the group and adds the signed-in user, so the chat reaches the list only
        // through membership.
        val groupId = groupWith(other, "Book club", me)
        val vm = viewModel()
        vm.onEnter()
        awaitUntil { chats(vm).any { it.id == groupId } }
        assertEquals("Book club", chats(vm).first { it.id == groupId }.name)

        vm.onSearchQueryChange(other.username)
        awaitUntil { vm.searchResults.isNotEmpty() }
        assertEquals(listOf(other.id), vm.searchResults.map { it.id })
        vm.clearSearch()
        assertEquals("", vm.searchQuery.value)
        assertTrue(vm.searchResults.isEmpty())
    }

    @Test
    fun createdGroupInvitesTheNamedUserAndShowsInTheList() {
        TestAccounts.signedIn(tokens)
        val invited = TestAccounts.register("guest")
        val vm = viewModel()
        vm.onEnter()
        awaitUntil { vm.state.value is HomeState.Success }
        var created: CreatedChatResponse? = null
        var done = false
        // createChat suspends, so it runs in MainScope while the test polls the done flag; the
        // invitee is named with a leading @, and the store must then hold exactly the creator and
        // the invitee as members.
        MainScope().launch {
            created = vm.createChat(context, ChatDialogType.GROUP, "Trip", "", "@" + invited.username, null)
            done = true
        }
        awaitUntil { done }
        val id = created!!.id
        awaitUntil { chats(vm).any { it.id == id } }
        assertEquals(setOf(tokens.currentUserId, invited.id), StandIn.messenger.chats.getValue(id).members.toSet())
    }

    @Test
    fun typingAndNewMessagesFromTheSocketUpdateTheRow() {
        val me = TestAccounts.signedIn(tokens)
        val other = TestAccounts.register("talker")
        val groupId = groupWith(other, "Night owls", me)
        val (vm, controller) = liveViewModel()
        val theirSocket = SocketManager()
        var theyAreUp = false
        // The flag turns true on socket_connected, so the wait below knows the other socket is up
        // before it sends.
        theirSocket.addListener { name, _ -> if (name == "socket_connected") theyAreUp = true }
        try {
            controller.start()
            vm.onEnter()
            theirSocket.connect(other.token)
            // Sending only after the controller has left CONNECTING and the group is listed means
            // the events have a connected listener and a row to update.
            awaitUntil { theyAreUp && controller.connectionState.value != ConnectionState.CONNECTING && chats(vm).any { it.id == groupId } }
            assertEquals(0, chats(vm).first { it.id == groupId }.unread_count)

            theirSocket.sendTyping(groupId)
            awaitUntil { vm.typingStatus(groupId) == "typing" }
            // A reload answered before the message comes back after it; it must not take the message back.
            HeldReplies("GET api/chats").use { list ->
                vm.refresh()
                awaitUntil { list.held }
                theirSocket.sendMessage(groupId, "anyone up?", null, null, null, null, null)
                // The unread count rises from the socket event alone, while the reload's answer is
                // still held back.
                awaitUntil { chats(vm).first { it.id == groupId }.unread_count == 1 }
                // Keeps the state shown before release; waiting for a different object means the
                // checks below see the state after the reload's answer has been applied.
                val shown = vm.state.value
                list.release()
                awaitUntil { vm.state.value !== shown }
            }
            val row = chats(vm).first { it.id == groupId }
            assertEquals(1, row.unread_count)
            assertEquals("anyone up?", row.last_message_content)
            assertEquals(other.id, row.last_message_sender_id)
            // The new message from the typist also clears their typing status.
            assertEquals(null, vm.typingStatus(groupId))
        } finally {
            theirSocket.disconnect()
            controller.stop()
        }
    }

    /** A chat I was removed from stays off the list when the list is entered again, though the cache still holds it. */
    @Test
    fun aChatIWasRemovedFromStaysOffTheListOnTheNextEntry() {
        val me = TestAccounts.signedIn(tokens)
        val owner = TestAccounts.register("owner")
        val groupId = groupWith(owner, "Last one", me)
        val (vm, controller) = liveViewModel()
        try {
            controller.start()
            vm.onEnter()
            // The list must hold exactly this group before the removal, so the empty list
            // afterwards can only come from the removal.
            awaitUntil { controller.connectionState.value != ConnectionState.CONNECTING && chats(vm).map { it.id } == listOf(groupId) }
            runBlocking { api.removeChatMember(owner.bearer, groupId, me.id) }
            awaitUntil { chats(vm).isEmpty() }
            // Back on the list; no sync runs here to forget the chat in the cache, and the server lists no chats.
            val reloads = StandIn.server.requests.count { it == "GET api/chats" }
            vm.onEnter()
            awaitUntil { StandIn.server.requests.count { it == "GET api/chats" } > reloads }
            // Checked repeatedly for 0.3 s, so a cached copy of the chat showing up after the
            // reload would fail the test.
            holdsFor300Ms { assertEquals(emptyList<Int>(), chats(vm).map { it.id }) }
        } finally {
            controller.stop()
        }
    }

    @Test
    fun pinsReordersMutesAndDeletesChatsFromTheList() {
        val me = TestAccounts.signedIn(tokens)
        val (first, second, third) = runBlocking {
            listOf("Alpha", "Beta", "Gamma").map { api.createGroup(me.bearer, CreateGroupRequest(it, null)).body()!!.id }
        }
        val rows = StandIn.messenger.chats
        val vm = viewModel()
        vm.onEnter()
        awaitUntil { chats(vm).map { it.id }.containsAll(listOf(first, second, third)) }

        vm.pinChat(first, true)
        vm.pinChat(second, true)
        // The store records each pin in pinnedBy, keyed by user id.
        awaitUntil { rows.getValue(first).pinnedBy.containsKey(me.id) && rows.getValue(second).pinnedBy.containsKey(me.id) }
        awaitUntil { chats(vm).take(2).map { it.id }.toSet() == setOf(first, second) && chats(vm).take(2).all { it.is_pinned } }

        // The new order shows at once, before the server has it; the store then holds the order as
        // positions 0 and 1 for this user.
        vm.reorderPins(listOf(second, first))
        assertEquals(listOf(second, first), chats(vm).take(2).map { it.id })
        awaitUntil { rows.getValue(second).pinnedBy[me.id] == 0 && rows.getValue(first).pinnedBy[me.id] == 1 }

        vm.muteChat(third, true)
        // Mute and delete likewise change the list at once and reach the store afterwards.
        assertTrue(chats(vm).first { it.id == third }.is_muted)
        awaitUntil { me.id in rows.getValue(third).mutedBy }
        vm.deleteChat(third)
        assertTrue(chats(vm).none { it.id == third })
        awaitUntil { !rows.containsKey(third) }
    }

    /** Pins moved while a reload is under way keep their new order: that reload's answer was made before the move. */
    @Test
    fun aPinMoveOutlastsAReloadAnsweredBeforeIt() {
        val me = TestAccounts.signedIn(tokens)
        // Both groups are pinned through the API before the screen opens, so they start as the
        // first two rows, in creation order.
        val (first, second) = runBlocking {
            listOf("Alpha", "Beta").map { api.createGroup(me.bearer, CreateGroupRequest(it, null)).body()!!.id }
                .onEach { api.pinChat(me.bearer, it, mapOf("isPinned" to true)) }
        }
        val vm = viewModel()
        vm.onEnter()
        awaitUntil { chats(vm).take(2).map { it.id } == listOf(first, second) }
        HeldReplies("GET api/chats").use { list ->
            vm.refresh()
            awaitUntil { list.held }
            // Only requests made after the move are counted below.
            val asked = StandIn.server.requests.size
            vm.reorderPins(listOf(second, first))
            // The move asks again for the reload under way, then once more after its request, which drops the reloads before.
            awaitUntil { StandIn.server.requests.drop(asked).count { it == "GET api/chats" } >= 2 }
        }
        // The moved order must hold for 0.3 s, so a late answer from the held reload would fail
        // the test here.
        holdsFor300Ms { assertEquals(listOf(second, first), chats(vm).take(2).map { it.id }) }
    }
}
