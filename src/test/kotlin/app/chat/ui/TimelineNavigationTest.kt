/*
 * Hosts a plain LazyColumn of the chat's messages with a SnackbarHost and a LaunchedEffect keyed
 * on vm.navigationTarget. Setting a target from the test therefore restarts runTimelineNavigation
 * the way the chat screen would. openChat seeds a direct chat with a connected peer and count
 * posted messages, then waits for the view model to load them; host maps them into MessageRow rows
 * once. One test jumps to index 30 of 40 and expects the highlight to take that message's id, the
 * row to scroll into view, and then the highlight to return to -1 and the target to clear. The
 * other asks for an id no row has and expects the not-found snackbar, with the target clearing
 * after it is dismissed.
 */
package app.chat.ui

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat.ui2.ChatMessageUiModel
import app.chat.ui2.MessageLayout
import app.chat.ui2.MessageRow
import app.chat.ui2.MessageStyle
import app.chat.ui2.PreviewLabelSource
import com.dranevio.messenger.R
import com.dranevio.messenger.network.ChatMessagesState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Peer
import com.dranevio.messenger.network.TestAccounts
import com.dranevio.messenger.network.TimelineNavigationTarget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppGraph
import testing.StandIn
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity

/**
 * Jumping to a message in the chat's list (runTimelineNavigation, run by the screen whenever the
 * view model's navigation target changes), on a chat view model against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineNavigationTest : AppGraph() {
    /**
     * Remembered so tearDown can disconnect the peer's socket; it stays null if openChat never
     * ran.
     */
    private var peer: Peer? = null
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    @After
    fun tearDown() {
        sync.stop()
        // Disconnects only when openChat created a peer.
        peer?.socket?.disconnect()
    }

    private fun openChat(count: Int): ChatViewModel {
        val me = TestAccounts.signedIn(tokens).id
        val other = TestAccounts.connectedPeer().also { peer = it }
        val chat = StandIn.messenger.directChat(me, other.id)
        // Messages are posted on the server before the view model exists, so they arrive through
        // its history load.
        repeat(count) { StandIn.messenger.postMessage(chat, other.id, "message $it", null, null, null) }
        val vm = openChatViewModel(chat.id, other.id)
        // Waits until the history is loaded and holds at least count messages.
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success && vm.messages.value.size >= count }
        return vm
    }

    /** The view model's messages as list rows, each 120 dp high, with the navigation effect running. */
    private fun host(vm: ChatViewModel, listState: LazyListState, snackbar: SnackbarHostState, highlight: androidx.compose.runtime.MutableIntState) {
        // The rows are built once from the messages loaded at that moment; later messages are not
        // added. They are held in state because runTimelineNavigation receives them.
        val rows = mutableStateOf<List<PreviewLabelSource>>(vm.messages.value.map {
            MessageRow(it, ChatMessageUiModel("id-${it.id}", false, true, 0, emptyList(), null, MessageStyle.Default, MessageLayout.InlineText), false, false)
        })
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                LazyColumn(state = listState) {
                    // Every row is 120 dp high, so 40 rows cannot all fit on screen and reaching
                    // index 30 needs a scroll.
                    items(rows.value) { Text((it as MessageRow).message.content.orEmpty(), Modifier.fillMaxWidth().height(120.dp)) }
                }
                SnackbarHost(snackbar)
                // Keyed on the target's value, so each new target cancels the running effect and
                // starts runTimelineNavigation again.
                LaunchedEffect(vm.navigationTarget.value) {
                    // highlight receives the target message's id while it is highlighted, and -1
                    // when nothing is highlighted.
                    runTimelineNavigation(listState, snackbar, context, vm, vm.navigationTarget, rows, highlight)
                }
            }
        }
        composeRule.waitForIdle()
    }

    @Test
    fun jumpingToAMessageScrollsToItHighlightsItForASecondAndClearsTheTarget() {
        val vm = openChat(40)
        val listState = LazyListState()
        val highlight = mutableIntStateOf(-1)
        host(vm, listState, SnackbarHostState(), highlight)
        // The target is the message at list index 30, which also matches row index 30 because the
        // rows mirror the messages in order.
        val target = vm.messages.value[30]

        // sendApplyNotifications pushes the snapshot write out at once, so the effect's key change
        // is seen before the test starts waiting.
        composeRule.runOnUiThread { vm.navigateToTarget(TimelineNavigationTarget.AroundMessageId(target.id)); Snapshot.sendApplyNotifications() }

        // First the highlight takes the target's id, then the row becomes visible, and finally
        // both the highlight and the target are reset.
        composeRule.waitUntil(10_000) { highlight.intValue == target.id }
        composeRule.waitUntil(10_000) { listState.layoutInfo.visibleItemsInfo.any { it.index == 30 } }
        composeRule.waitUntil(10_000) { highlight.intValue == -1 && vm.navigationTarget.value == null }
        // A first visible index above 0 proves the list actually scrolled.
        assertTrue(listState.firstVisibleItemIndex > 0)
    }

    @Test
    fun aSearchHitThatIsNotInTheListSaysSoAndClearsTheTarget() {
        val vm = openChat(3)
        val snackbar = SnackbarHostState()
        host(vm, LazyListState(), snackbar, mutableIntStateOf(-1))

        // Int.MAX_VALUE is used as an id that none of the three messages has.
        composeRule.runOnUiThread { vm.navigateToTarget(TimelineNavigationTarget.SearchResult(Int.MAX_VALUE)); Snapshot.sendApplyNotifications() }

        composeRule.waitUntil(10_000) { snackbar.currentSnackbarData != null }
        // The snackbar text must come from the not_found_message resource.
        assertEquals(context.getString(R.string.not_found_message), snackbar.currentSnackbarData!!.visuals.message)
        // The target is cleared only after this dismissal, as the next wait checks.
        composeRule.runOnUiThread { snackbar.currentSnackbarData!!.dismiss() }
        composeRule.waitUntil(10_000) { vm.navigationTarget.value == null }
    }
}
