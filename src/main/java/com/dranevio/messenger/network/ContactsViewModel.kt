/*
 * Keeps friends, incoming and outgoing requests and people search results as Compose state for the
 * contacts screen. refresh fetches the three lists in parallel, and it runs again whenever the
 * controller emits FriendsChanged. accept, decline and cancelOutgoing edit the lists at once and
 * then call the server through act. On success act asks the controller to announce the change; on
 * failure it reloads, which undoes the local edit.
 */
package com.dranevio.messenger.network

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Friends, incoming and outgoing friend requests, and the people search of the contacts tab.
 * Friend events from the controller (request, accepted, removed) reload the lists.
 */
class ContactsViewModel(
    private val tokenManager: TokenManager,
    private val controller: DranevioController,
) : ViewModel() {

    private val _friends = mutableStateOf<List<FriendUser>>(emptyList())
    val friends: State<List<FriendUser>> = _friends

    private val _requests = mutableStateOf<List<FriendUser>>(emptyList())
    val requests: State<List<FriendUser>> = _requests

    private val _outgoing = mutableStateOf<List<FriendUser>>(emptyList())
    val outgoing: State<List<FriendUser>> = _outgoing

    private val _loading = mutableStateOf(false)
    val loading: State<Boolean> = _loading

    private val _searchResults = mutableStateOf<List<SearchResult>>(emptyList())
    val searchResults: State<List<SearchResult>> = _searchResults

    private var searchJob: Job? = null
    private var refreshJob: Job? = null

    private val api: DranevioApi get() = RetrofitClient.getInstance()

    private fun bearer(): String? = tokenManager.getToken()?.let { "Bearer $it" }

    init {
        viewModelScope.launch {
            // refresh cancels the reload before it, so a burst of events ends in one reload.
            controller.events.collect { if (it is DranevioEvent.FriendsChanged) refresh() }
        }
    }

    /** Reloads the three lists together; a list whose request fails keeps what it showed. */
    fun refresh() {
        val auth = bearer() ?: return
        refreshJob?.cancel()
        // The spinner shows only when friends and incoming requests are both empty; outgoing
        // requests are not checked.
        _loading.value = _friends.value.isEmpty() && _requests.value.isEmpty()
        refreshJob = viewModelScope.launch {
            try {
                // All three requests start before any is awaited; cancelling refreshJob cancels
                // all three.
                val friends = async { bodyOrNull { api.getFriends(auth) } }
                val requests = async { bodyOrNull { api.getFriendRequests(auth) } }
                val outgoing = async { bodyOrNull { api.getOutgoingRequests(auth) } }
                friends.await()?.let { _friends.value = it }
                requests.await()?.let { _requests.value = it }
                outgoing.await()?.let { _outgoing.value = it }
            } finally {
                _loading.value = false
            }
        }
    }

    private suspend fun <T> bodyOrNull(call: suspend () -> Response<T>): T? =
        try {
            call().let { if (it.isSuccessful) it.body() else null }
        } catch (e: Exception) {
            null
        }

    /** People only (no chats or channels); a blank query clears. Only the latest query shows. */
    fun searchUsers(query: String) {
        // Cancelled first, so even a blank query stops a pending search from filling the results
        // later.
        searchJob?.cancel()
        val q = query.trim()
        if (q.isEmpty()) {
            _searchResults.value = emptyList()
            return
        }
        val auth = bearer() ?: return
        searchJob = viewModelScope.launch {
            // Typing "an" then "ann" within 300 ms cancels the first job during its delay, so only
            // "ann" reaches the server.
            delay(SEARCH_DEBOUNCE_MS)
            // Results marked is_chat are dropped; a failed search keeps the previous results.
            bodyOrNull { api.search(auth, q) }?.let { found -> _searchResults.value = found.filter { !it.is_chat } }
        }
    }

    fun clearSearch() = searchUsers("")

    fun accept(userId: Int) {
        // Looked up before the removal so the user can move to friends.
        val user = _requests.value.firstOrNull { it.id == userId }
        _requests.value = _requests.value.filterNot { it.id == userId }
        // The none check keeps a user already in friends from being listed twice.
        if (user != null && _friends.value.none { it.id == userId }) _friends.value = _friends.value + user
        act { api.acceptFriendRequest(it, userId) }
    }

    fun decline(userId: Int) {
        _requests.value = _requests.value.filterNot { it.id == userId }
        act { api.declineFriendRequest(it, userId) }
    }

    /** Withdraws a request this user sent. */
    fun cancelOutgoing(userId: Int) {
        _outgoing.value = _outgoing.value.filterNot { it.id == userId }
        // Withdrawing a sent request uses the same call as removing a friend.
        act { api.removeFriend(it, userId) }
    }

    /** Runs the request, then tells other screens and reloads, so a refused change is undone. */
    private fun act(call: suspend (String) -> Response<*>) {
        val auth = bearer() ?: return
        viewModelScope.launch {
            val ok = try { call(auth).isSuccessful } catch (e: Exception) { false }
            if (ok) controller.notifyFriendsChanged() else refresh()
        }
    }

    private companion object {
        const val SEARCH_DEBOUNCE_MS = 300L
    }
}
