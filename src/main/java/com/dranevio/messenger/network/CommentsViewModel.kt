/*
 * Holds the comments of whichever post or channel message was loaded last, as Compose state the
 * screen reads. load or loadForMessage sets one of postId and messageId and clears the other;
 * paging, reacting, deleting and sending then call the post endpoint when postId is set, else the
 * message endpoint. Fetched pages are merged by id in front of the listed comments. Controller
 * events add, replace or drop comments only when they belong to the current target. Adds and
 * removals, apart from the clear before a first page, go through setComments, which reports the
 * new count to onCommentsChanged.
 */
package com.dranevio.messenger.network

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * The comments under one post, or under one channel message: paged loading, sending (with one
 * image or a reply), reactions, deletion, the post's like, and live changes from the
 * controller's comment events.
 */
class CommentsViewModel(
    private val tokenManager: TokenManager,
    private val controller: DranevioController,
) : ViewModel() {

    private val _post = mutableStateOf<Post?>(null)
    val post: State<Post?> = _post

    private val _comments = mutableStateOf<List<PostComment>>(emptyList())
    val comments: State<List<PostComment>> = _comments

    private val _loading = mutableStateOf(false)
    val loading: State<Boolean> = _loading

    private val _sending = mutableStateOf(false)
    val sending: State<Boolean> = _sending

    /** Told the new number of comments whenever it changes (the chat shows it under the message). */
    var onCommentsChanged: ((Int) -> Unit)? = null

    /**
     * The pair decides which endpoints every call uses; when both are null, fetching, reacting,
     * deleting and sending do nothing.
     */
    private var postId: Int? = null
    private var messageId: Int? = null
    /**
     * Becomes false once a page comes back shorter than PAGE_SIZE, which stops loadOlder.
     */
    private var hasOlder = true
    private var loadJob: Job? = null
    private var olderJob: Job? = null

    private val api: DranevioApi get() = RetrofitClient.getInstance()

    private fun bearer(): String? = tokenManager.getToken()?.let { "Bearer $it" }

    init {
        // One collector for the view model's whole life, so events are filtered by belongsHere
        // instead of subscribing anew for each target.
        viewModelScope.launch { controller.events.collect { onEvent(it) } }
    }

    fun load(postId: Int) {
        // The old room is left only when switching to a different post; reloading the same post
        // keeps it, and the join below runs either way.
        if (this.postId != postId) leaveRoom()
        this.postId = postId
        messageId = null
        controller.joinCommentsRoom(null, postId)
        loadFirstPage(postFetch = true)
    }

    fun loadForMessage(messageId: Int, isChannel: Boolean) {
        // leaveRoom reads postId, so it must run before postId is cleared.
        leaveRoom()
        postId = null
        this.messageId = messageId
        _post.value = null
        loadFirstPage(postFetch = false)
    }

    private fun leaveRoom() {
        postId?.let { controller.leaveCommentsRoom(null, it) }
    }

    private fun loadFirstPage(postFetch: Boolean) {
        val auth = bearer() ?: return
        // Cancelling both jobs keeps a late page for the previous target from being prepended
        // after the list is cleared.
        loadJob?.cancel()
        olderJob?.cancel()
        _comments.value = emptyList()
        hasOlder = true
        _loading.value = true
        loadJob = viewModelScope.launch {
            try {
                // A failed post fetch leaves _post as it was, and the comments still load.
                if (postFetch) postId?.let { id -> bodyOrNull { api.getPost(auth, id) }?.let { _post.value = it } }
                // A failed page returns early; finally still clears loading and hasOlder stays
                // true.
                val page = fetchPage(auth, before = null) ?: return@launch
                // A full page of 50 means more may exist; 37 comments back sets hasOlder to false.
                hasOlder = page.size >= PAGE_SIZE
                prependPage(page)
            } finally {
                _loading.value = false
            }
        }
    }

    private suspend fun fetchPage(auth: String, before: Int?): List<PostComment>? {
        // postId wins if both are set; with neither set, null is returned and callers treat it as
        // a failure.
        postId?.let { return bodyOrNull { api.getComments(auth, it, before, PAGE_SIZE) } }
        messageId?.let { return bodyOrNull { api.getMessageComments(auth, it, before, PAGE_SIZE) } }
        return null
    }

    /** The page before the oldest loaded comment; nothing once the start has been reached. */
    fun loadOlder() {
        val auth = bearer() ?: return
        // The oldest listed comment's id is the cursor, so an empty list never asks for older
        // pages.
        val oldest = _comments.value.firstOrNull()?.id ?: return
        // Skipped while the first page or another older page is still in flight, so the same
        // cursor is not fetched twice.
        if (!hasOlder || olderJob?.isActive == true || loadJob?.isActive == true) return
        olderJob = viewModelScope.launch {
            val page = fetchPage(auth, before = oldest) ?: return@launch
            hasOlder = page.size >= PAGE_SIZE
            prependPage(page)
        }
    }

    /** Puts [page] before the listed comments; one sent or pushed while the page was on its way stays. */
    private fun prependPage(page: List<PostComment>) {
        // Ids already listed, such as a comment pushed by an event during the fetch, are dropped
        // from the page so no id appears twice.
        val known = _comments.value.mapTo(HashSet()) { it.id }
        setComments(page.filterNot { it.id in known } + _comments.value)
    }

    fun isOwnComment(comment: PostComment): Boolean = comment.author_id == tokenManager.getCurrentUserId()

    /** Optimistic like of the post shown on top; the server's count replaces the guess. */
    fun togglePostLike() {
        val current = _post.value ?: return
        val auth = bearer() ?: return
        val liked = !current.liked_by_me
        // Unliked with 4 likes gives liked with 5; taking back a like at 0 stays at 0 through
        // coerceAtLeast.
        _post.value = current.copy(liked_by_me = liked, like_count = (current.like_count + if (liked) 1 else -1).coerceAtLeast(0))
        viewModelScope.launch {
            val ok = try { api.likePost(auth, current.id, mapOf("liked" to liked)).isSuccessful } catch (e: Exception) { false }
            // On success the server's copy replaces the guess, and if that refetch fails the guess
            // stays; on failure the snapshot taken before the guess is restored.
            if (ok) bodyOrNull { api.getPost(auth, current.id) }?.let { _post.value = it } else _post.value = current
        }
    }

    fun toggleReaction(commentId: Int, emoji: String) {
        val auth = bearer() ?: return
        viewModelScope.launch {
            val body = mapOf("emoji" to emoji)
            // The response is the whole updated comment, swapped in by id; a failure changes
            // nothing.
            val updated = postId?.let { bodyOrNull { api.reactToComment(auth, it, commentId, body) } }
                ?: messageId?.let { bodyOrNull { api.reactToMessageComment(auth, it, commentId, body) } }
                ?: return@launch
            replace(updated)
        }
    }

    /** Removed at once; put back if the server refuses. */
    fun deleteComment(commentId: Int) {
        val auth = bearer() ?: return
        val before = _comments.value
        // An id that is not listed sends no request.
        if (before.none { it.id == commentId }) return
        setComments(before.filterNot { it.id == commentId })
        viewModelScope.launch {
            val ok = try {
                val response = postId?.let { api.deleteComment(auth, it, commentId) }
                    ?: messageId?.let { api.deleteMessageComment(auth, it, commentId) }
                response?.isSuccessful == true
            } catch (e: Exception) { false }
            // It is put back only if nothing re-added it meanwhile; sorting by id reorders the
            // whole list.
            if (!ok && _comments.value.none { it.id == commentId }) {
                setComments((_comments.value + before.first { it.id == commentId }).sortedBy { it.id })
            }
        }
    }

    /**
     * Sends a comment: the image (if any) is uploaded first, then the comment with its URL and the
     * comment it replies to. Empty text without an image sends nothing.
     */
    fun sendComment(context: Context, text: String, replyToId: Int?, mediaUri: Uri?) {
        val auth = bearer() ?: return
        val content = text.trim()
        // _sending blocks a second send while one is in flight.
        if ((content.isEmpty() && mediaUri == null) || _sending.value) return
        if (postId == null && messageId == null) return
        _sending.value = true
        viewModelScope.launch {
            try {
                // A failed upload ends the send without posting the text; finally still clears
                // _sending.
                val mediaUrl = if (mediaUri != null) uploadMedia(context, auth, mediaUri) ?: return@launch else null
                val body = buildMap<String, String?> {
                    put("content", content)
                    if (mediaUrl != null) put("media_url", mediaUrl)
                    if (replyToId != null) put("reply_to_id", replyToId.toString())
                }
                val added = postId?.let { bodyOrNull { api.addComment(auth, it, body) } }
                    ?: messageId?.let { bodyOrNull { api.addMessageComment(auth, it, body) } }
                // The same comment may already have arrived through a CommentAdded event, so the
                // id check keeps a single copy.
                if (added != null && _comments.value.none { it.id == added.id }) setComments(_comments.value + added)
            } finally {
                _sending.value = false
            }
        }
    }

    private suspend fun uploadMedia(context: Context, auth: String, uri: Uri): String? {
        val resolver = context.contentResolver
        // The whole file is read into memory on the IO dispatcher; an unreadable URI gives null
        // and the send stops.
        val bytes = withContext(Dispatchers.IO) {
            try { resolver.openInputStream(uri)?.use { it.readBytes() } } catch (e: Exception) { null }
        } ?: return null
        val mime = resolver.getType(uri) ?: "image/jpeg"
        // "image/png" gives "comment.png"; no known type falls back to image/jpeg and
        // "comment.jpeg".
        val name = "comment." + (mime.substringAfter('/', "jpg").takeIf { it.isNotBlank() } ?: "jpg")
        val part = MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(mime.toMediaTypeOrNull()))
        return bodyOrNull { api.uploadMediaFile(auth, part) }?.url
    }

    /**
     * Each branch first checks that the current id is set, so a null id from the event never
     * matches.
     */
    private fun belongsHere(commentPostId: Int?, commentMessageId: Int?): Boolean =
        (postId != null && commentPostId == postId) || (messageId != null && commentMessageId == messageId)

    private fun onEvent(event: DranevioEvent) {
        when (event) {
            is DranevioEvent.CommentAdded -> {
                val c = event.comment
                if (belongsHere(c.post_id, c.message_id) && _comments.value.none { it.id == c.id }) {
                    setComments(_comments.value + c)
                }
            }
            is DranevioEvent.CommentUpdated -> if (belongsHere(event.comment.post_id, event.comment.message_id)) replace(event.comment)
            is DranevioEvent.CommentDeleted -> if (belongsHere(event.postId, event.messageId)) {
                setComments(_comments.value.filterNot { it.id == event.commentId })
            }
            is DranevioEvent.CommentReactionUpdated -> if (belongsHere(event.postId, event.messageId)) {
                // A reaction change keeps the count, so it bypasses setComments; an unknown id
                // leaves the list as it is.
                _comments.value = _comments.value.map { if (it.id == event.commentId) it.copy(reactions = event.reactions) else it }
            }
            else -> {}
        }
    }

    private fun replace(comment: PostComment) {
        _comments.value = _comments.value.map { if (it.id == comment.id) comment else it }
    }

    private fun setComments(list: List<PostComment>) {
        // Only a change in size is reported: a same-size list with other comments is not.
        val changed = list.size != _comments.value.size
        _comments.value = list
        if (changed) onCommentsChanged?.invoke(list.size)
    }

    /**
     * A thrown exception and a refused response both become null, so callers cannot tell them
     * apart.
     */
    private suspend fun <T> bodyOrNull(call: suspend () -> Response<T>): T? =
        try {
            call().let { if (it.isSuccessful) it.body() else null }
        } catch (e: Exception) {
            null
        }

    override fun onCleared() {
        leaveRoom()
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
