/*
 * Fills an animated content slot with one of two contact panes, picked by the Boolean the
 * animation supplies. Each branch reads only the states its pane shows and wraps state changes and
 * view-model calls in remembered callbacks. It then hands lists, callbacks and the shared
 * selection and inset values to drawFriendsPane or drawRequestsPane. Callbacks that touch the view
 * model are rebuilt when a different view-model instance arrives; those touching only MutableState
 * fields are built once.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dranevio.messenger.network.ContactsViewModel

/**
 * The State fields are read inside invoke, so only the ones the active branch reads cause it to
 * recompose.
 */
class ContactsContent(
    val selectedContactIds: Set<Int>,
    val topInset: Float,
    val viewModel: ContactsViewModel,
    val onDecline: (String) -> Unit,
    val onAccept: (String) -> Unit,
    val requests: State<List<Any>>,
    val outgoing: State<List<Any>>,
    val initialSelectedTab: MutableState<String?>,
    val friends: State<List<Any>>,
    val isLoading: State<Boolean>,
    val searchActive: MutableState<Boolean>,
    val searchText: MutableState<String>,
    val suggestions: State<List<Any>>
) : (AnimatedContentScope, Boolean, Composer, Int) -> Unit {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: Boolean,
        p3: Composer,
        p4: Int
    ) {
        val showFriends = p2
        // Each branch has its own group keys, so switching the Boolean discards the other branch's
        // remembered callbacks.
        if (showFriends) {
            p3.startReplaceGroup(1801769929)
            val list = requests.value
            val list2 = outgoing.value
            p3.startReplaceGroup(1801770176)
            var obj = p3.rememberedValue()
            if (obj == Composer.Empty) {
                // MutableStateAction gets the tab state with a variant number, 21 here and 22 in
                // the other branch, so each pane has a separate action object on the same state.
                obj = MutableStateAction(initialSelectedTab, 21)
                p3.updateRememberedValue(obj)
            }
            val onOpen = obj as () -> Unit
            p3.endReplaceGroup()
            p3.startReplaceGroup(1801770237)
            // The bound reference captures the current view model, so it is replaced when
            // changedInstance reports a new one; otherwise accepting would keep calling the old
            // instance. Decline and cancel below follow the same rule.
            val acceptChanged = p3.changedInstance(viewModel)
            var acceptRef = p3.rememberedValue()
            if (acceptChanged || acceptRef == Composer.Empty) {
                acceptRef = viewModel::accept
                p3.updateRememberedValue(acceptRef)
            }
            p3.endReplaceGroup()
            val acceptRequest = acceptRef as (Int) -> Unit
            p3.startReplaceGroup(1801770292)
            val declineChanged = p3.changedInstance(viewModel)
            var declineRef = p3.rememberedValue()
            if (declineChanged || declineRef == Composer.Empty) {
                declineRef = viewModel::decline
                p3.updateRememberedValue(declineRef)
            }
            p3.endReplaceGroup()
            val declineRequest = declineRef as (Int) -> Unit
            p3.startReplaceGroup(1801770355)
            val cancelChanged = p3.changedInstance(viewModel)
            var cancelRef = p3.rememberedValue()
            if (cancelChanged || cancelRef == Composer.Empty) {
                cancelRef = viewModel::cancelOutgoing
                p3.updateRememberedValue(cancelRef)
            }
            p3.endReplaceGroup()
            val cancelOutgoing = cancelRef as (Int) -> Unit
            // This pane gets only the requests and outgoing lists. The friends list, loading flag
            // and search states are not read in this branch.
            drawFriendsPane(
                list,
                list2,
                selectedContactIds,
                topInset,
                onOpen,
                acceptRequest,
                declineRequest,
                cancelOutgoing,
                onDecline,
                p3,
                24576
            )
            p3.endReplaceGroup()
        } else {
            p3.startReplaceGroup(1801770481)
            val friendList = friends.value
            val requestList = requests.value
            val outgoingList = outgoing.value
            val loading = isLoading.value
            p3.startReplaceGroup(1801770821)
            var obj2 = p3.rememberedValue()
            if (obj2 == Composer.Empty) {
                obj2 = MutableStateAction(initialSelectedTab, 22)
                p3.updateRememberedValue(obj2)
            }
            val onOpen = obj2 as () -> Unit
            p3.endReplaceGroup()
            // Reading the search values here subscribes this branch, so a toggle or a query edit
            // recomposes the pane.
            val searchActiveValue = searchActive.value
            val query = searchText.value
            val suggestionList = suggestions.value
            p3.startReplaceGroup(1801771142)
            var obj3 = p3.rememberedValue()
            if (obj3 == Composer.Empty) {
                // Built once and bound to searchActive rather than to the view model.
                obj3 = MutableStateAction(searchActive, 23)
                p3.updateRememberedValue(obj3)
            }
            val onToggleSearch = obj3 as () -> Unit
            p3.endReplaceGroup()
            p3.startReplaceGroup(1801771204)
            val searchChanged = p3.changedInstance(viewModel)
            var obj4 = p3.rememberedValue()
            if (searchChanged || obj4 == Composer.Empty) {
                // Rebuilt only for a new view-model instance. searchActive and searchText are the
                // same objects on every pass, so they need no change check.
                obj4 = ContactsSearchAction(viewModel, searchActive, searchText, 1)
                p3.updateRememberedValue(obj4)
            }
            val onSearch = obj4 as () -> Unit
            p3.endReplaceGroup()
            p3.startReplaceGroup(1801771310)
            var obj5 = p3.rememberedValue()
            if (obj5 == Composer.Empty) {
                // Writes each new query into searchText, so the value read above on the next pass
                // is the text just typed.
                obj5 = StateValueSetter(searchText, 8)
                p3.updateRememberedValue(obj5)
            }
            val onQueryChange = obj5 as (String) -> Unit
            p3.endReplaceGroup()
            // Unlike the other pane, this one receives onAccept directly instead of a view-model
            // reference; onDecline goes to both panes.
            drawRequestsPane(
                friendList,
                requestList,
                outgoingList,
                selectedContactIds,
                loading,
                topInset,
                onOpen,
                onAccept,
                onDecline,
                searchActiveValue,
                query,
                suggestionList,
                onToggleSearch,
                onSearch,
                onQueryChange,
                p3,
                1572864,
                24960
            )
            p3.endReplaceGroup()
        }
    }
}
