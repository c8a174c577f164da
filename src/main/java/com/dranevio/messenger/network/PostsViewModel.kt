package com.dranevio.messenger.network

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Держит ленту постов. Создаёт посты (текст + картинка), ставит/снимает лайк,
 * закрепляет посты и переключает “разрешить комментарии”; лайки и комментарии —
 * с оптимистичным обновлением UI.
 */
class PostsViewModel(private val tokenManager: TokenManager) : ViewModel() {

    // чью ленту держим: null = своя, id = чужая
    private var ownerUserId: Int? = null

    private val _posts = mutableStateOf<List<Post>>(emptyList())
    val posts: State<List<Post>> = _posts

    private val _loading = mutableStateOf(true)
    val loading: State<Boolean> = _loading

    // публикация нового поста (текст и/или медиа)
    private val _publishing = mutableStateOf(false)
    val publishing: State<Boolean> = _publishing

    // до загрузки считаем «комменты открыты»
    private val _commentsEnabled = mutableStateOf(true)
    val commentsEnabled: State<Boolean> = _commentsEnabled

    // чтобы не спамить сервер: один просмотр поста — один запрос на сессию
    private val viewedPosts = mutableSetOf<Int>()

    /** Создать пост: опционально текст + фото/GIF-файл. onDone(успех). */
    fun createPost(content: String, file: File? = null, onDone: (Boolean) -> Unit = {}) {
        val token = tokenManager.getToken() ?: return
        val text = content.trim()
        if (text.isEmpty() && file == null) return        // пустой пост не создаём
        // Only one publication can run at a time. The empty-post and token checks return without
        // touching _publishing or calling onDone.
        if (_publishing.value) return
        _publishing.value = true
        viewModelScope.launch {
            var ok = false
            try {
                // 1) если есть медиа — сначала грузим его, получаем URL
                var mediaUrl: String? = null
                if (file != null) {
                    // Any extension other than gif, png or webp is sent as image/jpeg; "PHOTO.PNG"
                    // gives image/png after lowercasing.
                    val mime = when (file.extension.lowercase()) {
                        "gif" -> "image/gif"
                        "png" -> "image/png"
                        "webp" -> "image/webp"
                        else -> "image/jpeg"
                    }
                    val part = MultipartBody.Part.createFormData(
                        "file", file.name, file.asRequestBody(mime.toMediaType())
                    )
                    val up = RetrofitClient.instance.uploadPostMedia("Bearer $token", part)
                    mediaUrl = up.body()?.get("mediaUrl")
                    if (!up.isSuccessful || mediaUrl == null) { _publishing.value = false; onDone(false); return@launch }
                }
                // 2) создаём пост
                val body = buildMap<String, String?> {
                    if (text.isNotEmpty()) put("content", text)
                    if (mediaUrl != null) put("mediaUrl", mediaUrl)
                }
                val resp = RetrofitClient.instance.createPost("Bearer $token", body)
                if (resp.isSuccessful) {
                    // сразу вставляем свежий пост в начало ленты — клиент не ждёт рефреша
                    resp.body()?.let { np -> _posts.value = listOf(np) + _posts.value }
                    ok = true
                }
            } catch (_: Exception) {
            } finally {
                _publishing.value = false
                onDone(ok)
            }
        }
    }

    /**
     * The composer's send: with a post id it edits that post's text, otherwise it creates a post,
     * copying the picked image into the cache first (and dropping the copy once sent).
     */
    fun publish(context: Context, content: String, image: Uri?, editPostId: String?) {
        editPostId?.toIntOrNull()?.let { return editPost(it, content) }
        if (image == null) return createPost(content)
        viewModelScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    val copy = File.createTempFile("post_", ".jpg", context.cacheDir)
                    context.contentResolver.openInputStream(image)?.use { input -> copy.outputStream().use { input.copyTo(it) } } ?: return@withContext null
                    copy
                } catch (_: Exception) { null }
            } ?: return@launch
            createPost(content, file) { file.delete() }
        }
    }

    /**
     * Posts have no report endpoint of their own, so the complaint goes against the author, with
     * the post's id as its subject; the result is not shown.
     */
    fun reportPost(post: Post) {
        val token = tokenManager.getToken() ?: return
        viewModelScope.launch {
            try {
                RetrofitClient.instance.reportUser("Bearer $token", post.author_id, mapOf("reason" to "post", "postId" to post.id))
            } catch (_: Exception) {}
        }
    }

    /** Удалить пост с оптимистичным убиранием из ленты. */
    fun deletePost(postId: Int) {
        // моментально убираем карточку из ленты, не дожидаясь сервера
        _posts.value = _posts.value.filterNot { it.id == postId }
        val token = tokenManager.getToken() ?: return
        viewModelScope.launch {
            try { RetrofitClient.instance.deletePost("Bearer $token", postId) } catch (_: Exception) {}
        }
    }

    /**
     * Отредактировать пост — в ленту подставляем то, что вернул сервер.
     */
    fun editPost(postId: Int, content: String) {
        val token = tokenManager.getToken() ?: return
        viewModelScope.launch {
            try {
                val resp = RetrofitClient.instance.editPost("Bearer $token", postId, mapOf("content" to content.trim()))
                if (resp.isSuccessful) {
                    resp.body()?.let { updated ->
                        _posts.value = _posts.value.map { p -> if (p.id == postId) updated else p }
                    }
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Засчитать просмотр поста (один раз на сессию благодаря viewedPosts).
     */
    fun markViewed(postId: Int) {
        // The id is recorded before the token check and the request, so a missing token or a
        // failed call is not retried this session.
        if (!viewedPosts.add(postId)) return
        val token = tokenManager.getToken() ?: return
        viewModelScope.launch {
            try { RetrofitClient.instance.viewPost("Bearer $token", postId) } catch (_: Exception) {}
        }
    }

    /**
     * Загрузить посты. ownerUserId = null → своя лента; иначе — чужая.
     * Для своей ленты без постов значение “разрешить комментарии” берём из /me.
     */
    fun refresh(ownerUserId: Int? = this.ownerUserId) {
        // The owner is remembered, so a later refresh() with no argument, such as the one in
        // togglePin, reloads the same feed.
        this.ownerUserId = ownerUserId
        val token = tokenManager.getToken() ?: return
        viewModelScope.launch {
            try {
                val resp = RetrofitClient.instance.getPosts("Bearer $token", ownerUserId)
                if (resp.isSuccessful) {
                    val list = resp.body().orEmpty()
                    _posts.value = list
                    // статус берём с первого поста; если постов нет и лента своя — из /me
                    val first = list.firstOrNull()
                    // The flag is taken from the first post's author. For someone else's empty
                    // feed it keeps its previous value.
                    if (first != null) {
                        _commentsEnabled.value = first.author_comments_enabled
                    } else if (ownerUserId == null) {
                        val me = RetrofitClient.instance.getMe("Bearer $token")
                        if (me.isSuccessful) {
                            me.body()?.let { _commentsEnabled.value = it.comments_enabled }
                        }
                    }
                }
            } catch (_: Exception) {
            } finally {
                // _loading only ever goes from true to false; a repeated refresh does not show
                // loading again.
                _loading.value = false
            }
        }
    }

    /** Лайк/анлайк с оптимистичным обновлением счётчика и сердечка. */
    fun toggleLike(post: Post) {
        // The optimistic change is applied before the token check, and it is never reverted if the
        // request fails.
        val newLiked = !post.liked_by_me
        _posts.value = _posts.value.map { p ->
            if (p.id == post.id) {
                // The delta comes from the liked_by_me of the passed-in post, not from the current
                // list entry, so a stale Post argument can shift the count the wrong way. Unliking
                // at 0 stays at 0 because of coerceAtLeast.
                val delta = if (post.liked_by_me) -1 else 1
                p.copy(like_count = (p.like_count + delta).coerceAtLeast(0), liked_by_me = newLiked)
            } else p
        }
        val token = tokenManager.getToken() ?: return
        viewModelScope.launch {
            try { RetrofitClient.instance.likePost("Bearer $token", post.id, mapOf("liked" to newLiked)) } catch (_: Exception) {}
        }
    }

    /** Переключить “разрешить комментарии” глобально; откатываем, если сервер отказал. */
    fun toggleMyComments() {
        val token = tokenManager.getToken() ?: return
        val desired = !_commentsEnabled.value
        _commentsEnabled.value = desired
        // все посты в ленте помечаем новым значением
        _posts.value = _posts.value.map { it.copy(author_comments_enabled = desired) }
        fun revert() {
            _commentsEnabled.value = !desired
            _posts.value = _posts.value.map { it.copy(author_comments_enabled = !desired) }
        }
        viewModelScope.launch {
            val ok = try {
                RetrofitClient.instance.setMyCommentsEnabled("Bearer $token", mapOf("enabled" to desired)).isSuccessful
            } catch (_: Exception) { false }
            // The revert runs only when the response is not successful or an exception is thrown.
            if (!ok) revert()
        }
    }

    /** Закрепить/открепить пост; после — перечитать ленту. */
    fun togglePin(post: Post) {
        val newPinned = !post.is_pinned
        val token = tokenManager.getToken() ?: return
        viewModelScope.launch {
            try {
                // The pin response is not checked. The feed is reread even if the server refused,
                // so the UI shows the server's state.
                RetrofitClient.instance.pinPost("Bearer $token", post.id, mapOf("pinned" to newPinned))
                refresh()
            } catch (_: Exception) {}
        }
    }

    /** Переключить “комментарии под этим постом” с оптимистичным обновлением и откатом. */
    fun togglePostComments(post: Post) {
        val token = tokenManager.getToken() ?: return
        val desired = !post.comments_enabled
        // Only this post is changed, not the global author_comments_enabled. The revert restores
        // just this post.
        _posts.value = _posts.value.map { if (it.id == post.id) it.copy(comments_enabled = desired) else it }
        fun revert() {
            _posts.value = _posts.value.map {
                if (it.id == post.id) it.copy(comments_enabled = !desired) else it
            }
        }
        viewModelScope.launch {
            val ok = try {
                RetrofitClient.instance.setPostCommentsEnabled("Bearer $token", post.id, mapOf("enabled" to desired))
                    .isSuccessful
            } catch (_: Exception) { false }
            if (!ok) revert()
        }
    }
}
