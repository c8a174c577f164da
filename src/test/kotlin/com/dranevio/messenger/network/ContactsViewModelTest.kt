/*
 * Tests ContactsViewModel against the test server. Accounts registered over REST send friend
 * requests with their own bearer headers, then the view model refreshes and its requests, outgoing
 * and friends flows are polled with awaitUntil until they match. The first test drives accept,
 * decline and cancelOutgoing and checks both the view model and the request and friend records in
 * StandIn.messenger. The second checks that accepting a request that was withdrawn on the server
 * shows the friend at once, then falls back to the server's lists.
 */
package com.dranevio.messenger.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class ContactsViewModelTest {
    private val messengerServer = StandIn.messenger  // before anything reads the server's address
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)
    /**
     * Initialised after messengerServer, so the client is created only once StandIn has set the
     * server address properties.
     */
    private val api = RetrofitClient.getInstance()
    /**
     * Same object as messengerServer, read here for its pending requests and friend pairs.
     */
    private val messenger = StandIn.messenger

    @Test
    fun sendsAcceptsAndDeclinesFriendRequests() {
        val me = TestAccounts.signedIn(tokens)
        val asker = TestAccounts.register("asker")
        val pest = TestAccounts.register("pest")
        val wanted = TestAccounts.register("wanted")
        runBlocking {
            assertTrue(api.sendFriendRequest(asker.bearer, mapOf("userId" to me.id)).isSuccessful)
            assertTrue(api.sendFriendRequest(pest.bearer, mapOf("userId" to me.id)).isSuccessful)
            // Unlike the two calls above, this request goes out as the signed-in user through
            // tokens, so wanted shows up under outgoing.
            DranevioServer.sendFriendRequest(tokens, wanted.id)
        }
        val vm = ContactsViewModel(tokens, DranevioController(context, tokens, SocketManager()))
        vm.refresh()
        // refresh loads asynchronously, so the test waits for both incoming requests and the
        // outgoing one.
        awaitUntil { vm.requests.value.size == 2 && vm.outgoing.value.isNotEmpty() }
        assertEquals(setOf(asker.id, pest.id), vm.requests.value.map { it.id }.toSet())
        assertEquals(listOf(wanted.id), vm.outgoing.value.map { it.id })

        vm.accept(asker.id)
        vm.decline(pest.id)
        vm.cancelOutgoing(wanted.id)
        // Every pending request with me on either side, as sender or recipient, must be gone from
        // the server.
        awaitUntil { messenger.requests.none { it.second == me.id || it.first == me.id } }
        awaitUntil { vm.friends.value.map { it.id } == listOf(asker.id) && vm.requests.value.isEmpty() }
        assertTrue(vm.outgoing.value.isEmpty())
        assertTrue((me.id to asker.id) in messenger.friends)
        assertFalse((me.id to pest.id) in messenger.friends)
    }

    @Test
    fun acceptingAWithdrawnRequestPutsTheListsBackAsTheServerHasThem() {
        val me = TestAccounts.signedIn(tokens)
        val fickle = TestAccounts.register("fickle")
        runBlocking { api.sendFriendRequest(fickle.bearer, mapOf("userId" to me.id)) }
        val vm = ContactsViewModel(tokens, DranevioController(context, tokens, SocketManager()))
        vm.refresh()
        awaitUntil { vm.requests.value.isNotEmpty() }
        // The request disappears on the server while the view model still lists it.
        runBlocking { api.removeFriend(fickle.bearer, me.id) }   // withdrawn before it is accepted

        vm.accept(fickle.id)
        // accept updates friends before the server answers.
        assertEquals(listOf(fickle.id), vm.friends.value.map { it.id })   // shown at once
        // After the server call, the lists return to what the server holds: no friend and no
        // request.
        awaitUntil { vm.friends.value.isEmpty() }
        assertTrue(vm.requests.value.isEmpty())
        assertFalse((me.id to fickle.id) in messenger.friends)
    }
}
