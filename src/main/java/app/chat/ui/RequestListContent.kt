/*
 * One callable whose constructor fixes its mode and what each of seven untyped slots holds. invoke
 * casts the slots back by mode. In mode 0 the argument must be a LazyListScope, which gets a
 * collapsible pending-requests section and then the member rows. In mode 1 the argument must be a
 * ReportReason, and a report may be launched for the current user. A wrong argument type throws
 * ClassCastException.
 */
@file:Suppress("UNCHECKED_CAST")

package app.chat.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.chat.common.ReportReason
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Mode 0 fills the request and member list, mode 1 handles a chosen report reason.
class RequestListContent : (Any?) -> Unit {
    /**
     * Only the constructors set this: the report constructor sets 1 and the list constructor sets
     * 0. invoke treats any value other than 0 as report mode.
     */
    private val mode: Int
    private val expandedState: MutableState<Boolean>
    /**
     * Each Or-named slot holds its first named value in report mode and its second in list mode.
     * For example, scopeOrRequests holds the CoroutineScope in one mode and the pending request
     * list in the other.
     */
    private val scopeOrRequests: Any?
    private val userOrMembers: Any?
    private val busyOrSelectedIds: Any?
    private val tokenManagerOrOnAccept: Any?
    private val contextOrOnOpenProfile: Any?
    private val firstTextOrOnRemove: Any?
    private val secondTextOrOnMemberClick: Any?

    constructor(
        expandedState: MutableState<Boolean>,
        scope: kotlinx.coroutines.CoroutineScope,
        userState: MutableState<User?>,
        busyState: MutableState<Boolean>,
        tokenManager: TokenManager,
        context: Context,
        firstText: String?,
        secondText: String?
    ) {
        // Report-mode constructor: holds everything the launched report coroutine needs.
        mode = 1
        this.expandedState = expandedState
        scopeOrRequests = scope
        userOrMembers = userState
        busyOrSelectedIds = busyState
        tokenManagerOrOnAccept = tokenManager
        contextOrOnOpenProfile = context
        firstTextOrOnRemove = firstText
        secondTextOrOnMemberClick = secondText
    }

    constructor(
        pendingRequests: List<*>,
        members: List<*>,
        expandedState: MutableState<Boolean>,
        selectedIds: Set<*>,
        onAcceptClick: (Any?) -> Unit,
        onOpenProfile: (Any?) -> Unit,
        onRemoveClick: (Any?) -> Unit,
        onMemberClick: (Any?) -> Unit
    ) {
        // List-mode constructor: the lists and the row callbacks the item content classes get.
        mode = 0
        scopeOrRequests = pendingRequests
        userOrMembers = members
        this.expandedState = expandedState
        busyOrSelectedIds = selectedIds
        tokenManagerOrOnAccept = onAcceptClick
        contextOrOnOpenProfile = onOpenProfile
        firstTextOrOnRemove = onRemoveClick
        secondTextOrOnMemberClick = onMemberClick
    }

    override fun invoke(argument: Any?) {
        when (mode) {
            0 -> {
                val listScope = argument as LazyListScope
                val pendingRequests = scopeOrRequests as List<*>
                // With no pending requests, neither the header nor any request rows are added.
                // Member rows below are added either way.
                if (pendingRequests.isNotEmpty()) {
                    listScope.item(
                        key = "my-requests-header",
                        content = RequestListItemsHeader(pendingRequests, expandedState)
                    )
                    // Request rows are added only while expandedState is true. When it is false,
                    // only the header remains.
                    if (expandedState.value) {
                        listScope.items(
                            pendingRequests.size,
                            key = ItemKeyProvider(10, pendingRequests),
                            contentType = ItemKeyProvider(11, pendingRequests),
                            itemContent = RequestItemContent(
                                pendingRequests,
                                busyOrSelectedIds as Set<*>,
                                tokenManagerOrOnAccept as (Any?) -> Unit,
                                contextOrOnOpenProfile as (Any?) -> Unit
                            )
                        )
                    }
                }
                // The selected-id set is shared by request rows and member rows, and onOpenProfile
                // reaches both.
                val members = userOrMembers as List<*>
                listScope.items(
                    members.size,
                    key = ItemKeyProvider(12, members),
                    contentType = ItemKeyProvider(13, members),
                    itemContent = MemberItemContent(
                        members,
                        busyOrSelectedIds as Set<*>,
                        firstTextOrOnRemove as (Any?) -> Unit,
                        secondTextOrOnMemberClick as (Any?) -> Unit,
                        contextOrOnOpenProfile as (Any?) -> Unit
                    )
                )
            }
            else -> {
                // Report mode: the argument is the reason the user picked.
                val reason = argument as ReportReason
                // The expanded flag is cleared as soon as a reason arrives, even when nothing is
                // sent below.
                expandedState.value = false
                val user = (userOrMembers as MutableState<User?>).value
                // With no current user, the reason is dropped.
                if (user != null) {
                    val busyState = busyOrSelectedIds as MutableState<Boolean>
                    // A reason picked while busyState is true is dropped, so a second report
                    // cannot start. The flag is set to true before the launch and handed to
                    // ReportUserCoroutine.
                    if (!busyState.value) {
                        busyState.value = true
                        val context = contextOrOnOpenProfile as Context
                        val tokenManager = tokenManagerOrOnAccept as TokenManager
                        val firstText = firstTextOrOnRemove as String?
                        val secondText = secondTextOrOnMemberClick as String?
                        (scopeOrRequests as CoroutineScope).launch {
                            ReportUserCoroutine(tokenManager, user, reason, context, firstText, secondText, busyState)
                        }
                    }
                }
            }
        }
    }
}
