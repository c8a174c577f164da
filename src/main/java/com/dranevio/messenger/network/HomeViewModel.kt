package com.dranevio.messenger.network

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ui.ChatDialogType
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The chat list: Room cache first, then the server; live updates from the controller's events
 * (new messages, typing and activity, chats created, changed, read or deleted); global search;
 * the list's context actions; and creating groups and channels.
 */
class HomeViewModel(
    private val tokenManager: TokenManager,
    private val repository: HomeRepository,
    private val controller: DranevioController,
    private val searchController: SearchController,
) : ViewModel() {

    private val _state = mutableStateOf<HomeState>(HomeState.Loading)
    val state: State<HomeState> = _state

    private val _searchQuery = mutableStateOf("")
    val searchQuery: State<String> = _searchQuery

    var searchResults by mutableStateOf<List<SearchResult>>(emptyList())
        private set

    private val _typingChats = mutableStateMapOf<Int, String>()
    /** Chat id -> what someone in it is doing now ("typing", "recording_voice", ...). */
    val typingChats: Map<Int, String> get() = _typingChats
    private val typingTimeouts = mutableMapOf<Int, Job>()

    private val _hasShownStagger = mutableStateOf(false)
    val hasShownStagger: State<Boolean> = _hasShownStagger

    private var searchJob: Job? = null
    private var loadJob: Job? = null
    private var eventsJob: Job? = null
    private var foreground = true

    private val myId: Int get() = tokenManager.getCurrentUserId()

    /** First entry: subscribe to live events once and show the cached list, then the server's. */
    fun onEnter() {
        if (eventsJob == null) {
            eventsJob = viewModelScope.launch { controller.events.collect { onEvent(it) } }
        }
        fetchChats()
        refresh()
    }

    /**
     * The cached list (the server's if the cache is empty), only while nothing is shown: after that the
     * list kept by the events and reloads is newer, and the cache may still hold a chat the user left.
     */
    fun fetchChats() {
        viewModelScope.launch { repository.getChats(forceRefresh = false).let { if (_state.value is HomeState.Loading) show(it) } }
    }

    /** Reloads from the server; a reload already running is replaced. */
    fun refresh() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch { show(repository.getChats(forceRefresh = true)) }
    }

    private fun show(chats: List<Chat>) {
        // An empty answer (no token, offline) does not wipe a list already shown.
        if (chats.isEmpty() && (_state.value as? HomeState.Success)?.chats?.isNotEmpty() == true) return
        _state.value = HomeState.Success(chats)
    }

    fun setForeground(isForeground: Boolean) {
        val cameBack = isForeground && !foreground
        foreground = isForeground
        if (cameBack) refresh()
    }

    fun markStaggerShown() {
        _hasShownStagger.value = true
    }

    fun typingStatus(chatId: Int): String? = _typingChats[chatId]

    // ── Search ────────────────────────────────────────────────

    /** Typed input: searched after a short pause, so only the last keystroke asks the server. */
    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
        searchJob?.cancel()
        if (query.isBlank()) {
            searchResults = emptyList()
            return
        }
        searchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            searchResults = searchController.search(query.trim())
        }
    }

    /** Searches at once; an empty query clears the results. */
    fun search(query: String) {
        _searchQuery.value = query
        searchJob?.cancel()
        if (query.isBlank()) {
            searchResults = emptyList()
            return
        }
        searchJob = viewModelScope.launch { searchResults = searchController.search(query.trim()) }
    }

    fun clearSearch() = search("")

    // ── Chat actions ──────────────────────────────────────────

    private val chats: List<Chat> get() = (_state.value as? HomeState.Success)?.chats.orEmpty()

    private fun update(transform: (List<Chat>) -> List<Chat>) {
        val current = _state.value as? HomeState.Success ?: return
        _state.value = HomeState.Success(transform(current.chats))
        // A reload on its way may have been answered before this change, so it is asked again. The user's
        // own changes reload once more when their request is done: until then the server may answer without them.
        if (loadJob?.isActive == true) refresh()
    }

    /** Pinned chats go first; the server's answer then settles the order. */
    fun pinChat(chatId: Int, pinned: Boolean) {
        update { list -> list.map { if (it.id == chatId) it.copy(is_pinned = pinned) else it }.sortedByDescending { it.is_pinned } }
        viewModelScope.launch {
            repository.pinChat(chatId, pinned)
            refresh()
        }
    }

    fun muteChat(chatId: Int, muted: Boolean) {
        update { list -> list.map { if (it.id == chatId) it.copy(is_muted = muted) else it } }
        ChatMuteSync.publish(chatId, muted)
        viewModelScope.launch { repository.muteChat(chatId, muted); refresh() }
    }

    fun markChatRead(chatId: Int) {
        update { list -> list.map { if (it.id == chatId) it.copy(unread_count = 0) else it } }
        controller.markRead(chatId)
    }

    fun deleteChat(chatId: Int) {
        update { list -> list.filterNot { it.id == chatId } }
        viewModelScope.launch { repository.deleteChat(chatId); refresh() }
    }

    /** [orderedIds]: the pinned chats' ids in their new order. */
    fun reorderPins(orderedIds: List<Int>) {
        update { list ->
            val (pinned, rest) = list.partition { it.is_pinned }
            pinned.sortedBy { orderedIds.indexOf(it.id).let { i -> if (i < 0) Int.MAX_VALUE else i } } + rest
        }
        viewModelScope.launch { repository.reorderPins(orderedIds); refresh() }
    }

    // ── Create ────────────────────────────────────────────────

    /**
     * The create dialog: a group (the @ field invites that user) or a channel (the @ field is its
     * short link). The avatar, when given, is uploaded once the chat exists. Null on failure.
     */
    suspend fun createChat(
        context: Context,
        type: ChatDialogType,
        name: String,
        description: String,
        inviteSearch: String,
        avatar: ByteArray?,
    ): CreatedChatResponse? {
        val invite = inviteSearch.trim().removePrefix("@")
        val result = when (type) {
            ChatDialogType.CHANNEL -> repository.createChannel(name, invite, description)
            ChatDialogType.GROUP -> repository.createGroup(name, description)
        }
        val created = result.getOrNull() ?: return null
        // A failed invite or avatar does not undo the chat; both pieces swallow their failures.
        val token = tokenManager.getToken()
        if (token != null && type == ChatDialogType.GROUP && invite.isNotEmpty()) {
            app.chat.ui2.AddChatMemberTask(token, created.id, invite, mutableStateOf(0)).run()
        }
        if (avatar != null) {
            val file = File.createTempFile("chat_avatar", ".jpg", context.cacheDir).apply { writeBytes(avatar) }
            app.chat.ui2.uploadChatAvatar(context, created.id, file, mutableStateOf(0))
        }
        refresh()
        return created
    }

    /** [onResult] gets the new chat's id, or null and the reason. */
    fun createGroup(name: String, description: String, onResult: (Int?, String?) -> Unit) {
        viewModelScope.launch { deliver(repository.createGroup(name, description), onResult) }
    }

    fun createChannel(name: String, username: String, description: String, onResult: (Int?, String?) -> Unit) {
        viewModelScope.launch { deliver(repository.createChannel(name, username.removePrefix("@"), description), onResult) }
    }

    private fun deliver(result: Result<CreatedChatResponse>, onResult: (Int?, String?) -> Unit) {
        result.fold(
            onSuccess = { refresh(); onResult(it.id, null) },
            onFailure = { onResult(null, it.message) },
        )
    }

    // ── Live updates ──────────────────────────────────────────

    private fun onEvent(event: DranevioEvent) {
        when (event) {
            is DranevioEvent.NewMessage -> onNewMessage(event.message)
            is DranevioEvent.Typing -> if (event.userId != myId) setActivity(event.chatId, "typing")
            is DranevioEvent.StopTyping -> if (event.userId != myId) setActivity(event.chatId, null)
            is DranevioEvent.ChatActivity -> if (event.userId != myId) setActivity(event.chatId, event.activity)
            is DranevioEvent.ChatDeleted -> update { list -> list.filterNot { it.id == event.chatId } }
            is DranevioEvent.MessagesRead -> update { list ->
                list.map {
                    when {
                        it.id != event.chatId -> it
                        event.readerId == myId -> it.copy(unread_count = 0)
                        else -> it.copy(last_message_is_read = true)
                    }
                }
            }
            is DranevioEvent.NewChatCreated, is DranevioEvent.ChatUpdated,
            DranevioEvent.ConnectionEstablished -> refresh()
            else -> {}
        }
    }

    /** Moves the chat up (below the pinned ones) with the new last message; an unknown chat reloads. */
    private fun onNewMessage(message: Message) {
        setActivity(message.chat_id, null)
        val chat = chats.firstOrNull { it.id == message.chat_id }
        if (chat == null) {
            refresh()
            return
        }
        val mine = message.sender_id == myId
        val updated = chat.copy(
            last_message_content = message.content,
            last_message_media_url = message.media_url,
            last_message_media_aspect = message.media_aspect,
            last_message_at = message.created_at,
            last_message_sender_id = message.sender_id,
            last_message_is_read = if (mine) false else chat.last_message_is_read,
            unread_count = if (mine) chat.unread_count else chat.unread_count + 1,
        )
        update { list ->
            val rest = list.filterNot { it.id == chat.id }
            if (chat.is_pinned) list.map { if (it.id == chat.id) updated else it }
            else rest.filter { it.is_pinned } + updated + rest.filterNot { it.is_pinned }
        }
    }

    /** A status clears itself if no stop arrives in time. */
    private fun setActivity(chatId: Int, activity: String?) {
        typingTimeouts.remove(chatId)?.cancel()
        if (activity.isNullOrEmpty()) {
            _typingChats.remove(chatId)
            return
        }
        _typingChats[chatId] = activity
        typingTimeouts[chatId] = viewModelScope.launch {
            delay(TYPING_TIMEOUT_MS)
            _typingChats.remove(chatId)
            typingTimeouts.remove(chatId)
        }
    }

    private companion object {
        const val SEARCH_DEBOUNCE_MS = 300L
        const val TYPING_TIMEOUT_MS = 6_000L
    }
}
