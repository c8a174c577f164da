/*
 * Moves one of two pinned chats through PinMoveAction on a HomeViewModel connected to
 * StandIn.messenger. The test checks the list the view model shows immediately and then the pin
 * positions the server stores for this user. The setup creates two groups through the API, pins
 * them one after the other and waits until both pins are stored on the server, so the move starts
 * from known positions.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.network.CreateGroupRequest
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.HomeRepository
import com.dranevio.messenger.network.HomeState
import com.dranevio.messenger.network.HomeViewModel
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SearchController
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class PinMoveActionTest {
    private val messengerServer = StandIn.messenger  // before anything reads the server's address
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val tokens = TokenManager(context)
    /**
     * The shared Retrofit client. It is created after the messenger field above, so it sees the
     * server's address.
     */
    private val api = RetrofitClient.getInstance()

    /**
     * Gives the ids of the pinned chats in the order the view model lists them, or an empty list
     * when the state is not Success.
     */
    private fun pinnedIds(vm: HomeViewModel) =
        (vm.state.value as? HomeState.Success)?.chats.orEmpty().filter { it.is_pinned }.map { it.id }

    @Test
    fun menuMovesAPinnedChatDownAndBackUp() {
        val me = TestAccounts.signedIn(tokens)
        val (first, second) = runBlocking {
            // body()!! throws if a group could not be created, so the test stops before any
            // pinning.
            listOf("Alpha", "Beta").map { api.createGroup(me.bearer, CreateGroupRequest(it, null)).body()!!.id }
        }
        // One SocketManager is shared by the repository and the controller, so they see the same
        // realtime events.
        val socket = SocketManager()
        val vm = HomeViewModel(tokens, HomeRepository(context, tokens, api, socket), DranevioController(context, tokens, socket), SearchController(tokens))
        // onEnter starts loading the chat list. The wait below holds until both new groups appear
        // in it.
        vm.onEnter()
        awaitUntil { (vm.state.value as? HomeState.Success)?.chats.orEmpty().map { it.id }.containsAll(listOf(first, second)) }
        val rows = StandIn.messenger.chats
        // One pin after the other, as a user makes them: the server numbers each pin by arrival.
        vm.pinChat(first, true)
        awaitUntil { rows.getValue(first).pinnedBy.containsKey(me.id) }
        vm.pinChat(second, true)
        // Both pins reach the server (not only the optimistic list) before the move is sent.
        awaitUntil { pinnedIds(vm).toSet() == setOf(first, second) && listOf(first, second).all { rows.getValue(it).pinnedBy.containsKey(me.id) } }
        // The order the view model shows when both pins are stored. Every later assertion is
        // written in terms of it.
        val order = pinnedIds(vm)

        val menuFlag = mutableStateOf(false)
        // Moving index 0 to index 1 in a list of two swaps the two chats. The check right after
        // the call shows the list changes before any server reply.
        PinMoveAction(order, 0, vm, menuFlag, 1).invoke()
        assertEquals(order.reversed(), pinnedIds(vm))
        // PinMoveAction also sets the menu flag to true.
        assertTrue(menuFlag.value)
        // On the server, positions are stored per user in pinnedBy. After the swap order[1] is at
        // 0 and order[0] is at 1.
        awaitUntil { rows.getValue(order[1]).pinnedBy[me.id] == 0 && rows.getValue(order[0]).pinnedBy[me.id] == 1 }

        // The test waits until the list from the server settles before taking it as the input for
        // the move back.
        awaitUntil { pinnedIds(vm) == order.reversed() }
        // Index 1 is moved to 0, which restores the original order both in the list and on the
        // server.
        PinMoveAction(pinnedIds(vm), 1, vm, menuFlag, 0).invoke()
        assertEquals(order, pinnedIds(vm))
        awaitUntil { rows.getValue(order[0]).pinnedBy[me.id] == 0 }
    }
}
