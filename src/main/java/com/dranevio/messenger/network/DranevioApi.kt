package com.dranevio.messenger.network

import K8.Q_2
import M8.a_2
import M8.b_2
import M8.f_2
import M8.i_2
import M8.l_2
import M8.n_2
import M8.o_2
import M8.p_2
import M8.q_2
import M8.s_2
import M8.t_2
import s8.D_2
import s8.M_2

/**
 * Every call is a suspend function returning a Q_2 wrapper, so callers must run it inside a
 * coroutine. Login, register, version, username check, refresh and logout take no Authorization
 * parameter at all; the rest default it to null, so a caller that forgets to pass a token still
 * compiles.
 */
interface DranevioApi {
    @f_2("api/version")
    suspend fun getLatestVersion(): Q_2<UpdateInfo>

    @f_2("api/friends")
    suspend fun getFriends(@i_2("Authorization") authorization: String? = null): Q_2<List<FriendUser>>

    @f_2("api/friends/requests")
    suspend fun getFriendRequests(@i_2("Authorization") authorization: String? = null): Q_2<List<FriendUser>>

    @f_2("api/friends/outgoing")
    suspend fun getOutgoingRequests(@i_2("Authorization") authorization: String? = null): Q_2<List<FriendUser>>

    /**
     * The body map is keyed by String with Int values only, so any extra field sent here must also
     * be an Int.
     */
    @o_2("api/friends/request")
    suspend fun sendFriendRequest(
        @i_2("Authorization") authorization: String? = null,
        @a_2 body: Map<String, Int>
    ): Q_2<Map<String, Any>>

    @o_2("api/friends/{userId}/accept")
    suspend fun acceptFriendRequest(
        @i_2("Authorization") authorization: String? = null,
        @s_2("userId") userId: Int
    ): Q_2<Map<String, Any>>

    @o_2("api/friends/{userId}/decline")
    suspend fun declineFriendRequest(
        @i_2("Authorization") authorization: String? = null,
        @s_2("userId") userId: Int
    ): Q_2<Map<String, Any>>

    @b_2("api/friends/{userId}")
    suspend fun removeFriend(
        @i_2("Authorization") authorization: String? = null,
        @s_2("userId") userId: Int
    ): Q_2<Map<String, Any>>

    @o_2("api/login")
    suspend fun login(@a_2 body: Map<String, String>): Q_2<LoginResponse>

    @o_2("api/register")
    suspend fun register(@a_2 body: Map<String, String>): Q_2<RegisterResponse>

    @f_2("api/users/search")
    suspend fun search(
        @i_2("Authorization") authorization: String? = null,
        @t_2("query") query: String
    ): Q_2<List<SearchResult>>

    @f_2("api/users/username-availability")
    suspend fun checkUsernameAvailability(@t_2("username") username: String): Q_2<UsernameAvailabilityResponse>

    @f_2("api/users/by-username/{username}")
    suspend fun getUserByUsername(
        @i_2("Authorization") authorization: String? = null,
        @s_2("username") username: String
    ): Q_2<User>

    @f_2("api/chats")
    suspend fun getChats(@i_2("Authorization") authorization: String? = null): Q_2<List<Chat>>

    @o_2("api/chats/direct")
    suspend fun createDirectChat(
        @i_2("Authorization") authorization: String? = null,
        @a_2 body: Map<String, Any>
    ): Q_2<DirectChatResponse>

    @o_2("api/groups")
    suspend fun createGroup(
        @i_2("Authorization") authorization: String? = null,
        @a_2 request: CreateGroupRequest
    ): Q_2<CreatedChatResponse>

    @o_2("api/channels")
    suspend fun createChannel(
        @i_2("Authorization") authorization: String? = null,
        @a_2 request: CreateChannelRequest
    ): Q_2<CreatedChatResponse>

    @l_2
    @o_2("api/chats/{chatId}/avatar")
    suspend fun uploadChatAvatar(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @q_2 file: D_2
    ): Q_2<Map<String, Any>>

    /**
     * The before and limit values default to null, so a caller can leave either one out. For
     * example, before = 120 with limit = 50 names the 50-message page before message 120.
     */
    @f_2("api/chats/{chatId}/messages")
    suspend fun getMessages(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @t_2("before") beforeId: Int? = null,
        @t_2("limit") limit: Int? = null
    ): Q_2<List<Message>>

    // ── Server-side search ─────────────────────────────────────

    @f_2("api/chats/{chatId}/messages/search")
    suspend fun searchMessages(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @t_2("query") query: String,
        @t_2("limit") limit: Int? = null
    ): Q_2<List<MessageSearchHit>>

    @l_2
    @o_2("api/upload")
    suspend fun uploadFiles(
        @i_2("Authorization") authorization: String? = null,
        @q_2 files: List<D_2>,
        @q_2("chatId") chatId: M_2,
        @q_2("content") content: M_2? = null,
        @q_2("replyToMessageId") replyToMessageId: M_2? = null,
        @q_2("clientTempId") clientTempId: M_2? = null,
        @q_2("mediaAspect") mediaAspect: M_2? = null
    ): Q_2<Message>

    @l_2
    @o_2("api/upload-media-file")
    suspend fun uploadMediaFile(
        @i_2("Authorization") authorization: String? = null,
        @q_2 file: D_2
    ): Q_2<UploadFileResponse>

    /**
     * The value type is Any?, so entries may be null. Whether a null entry is sent or dropped
     * depends on the configured converter.
     */
    @o_2("api/messages/media")
    suspend fun createMediaMessage(
        @i_2("Authorization") authorization: String? = null,
        @a_2 body: Map<String, Any?>
    ): Q_2<Message>

    // ── Blocked users ─────────────────────────────────────────
    @f_2("api/users/blocked")
    suspend fun getBlockedUsers(@i_2("Authorization") authorization: String? = null): Q_2<List<BlockedUser>>

    @o_2("api/users/{userId}/block")
    suspend fun blockUser(
        @i_2("Authorization") authorization: String? = null,
        @s_2("userId") userId: Int
    ): Q_2<Map<String, Any>>

    @b_2("api/users/{userId}/block")
    suspend fun unblockUser(
        @i_2("Authorization") authorization: String? = null,
        @s_2("userId") userId: Int
    ): Q_2<Map<String, Any>>

    @o_2("api/users/{userId}/report")
    suspend fun reportUser(
        @i_2("Authorization") authorization: String? = null,
        @s_2("userId") userId: Int,
        @a_2 body: Map<String, @JvmSuppressWildcards Any?>
    ): Q_2<Map<String, Any>>

    // ── Chat settings ─────────────────────────────────────────
    @p_2("api/chats/{chatId}")
    suspend fun updateChat(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<Map<String, Any>>

    @o_2("api/chats/{chatId}/mute")
    suspend fun muteChat(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @a_2 body: Map<String, Boolean>
    ): Q_2<Map<String, Any>>

    @o_2("api/chats/{chatId}/pin")
    suspend fun pinChat(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @a_2 body: Map<String, Boolean>
    ): Q_2<Map<String, Any>>

    /** Persists a new pinned-chats order on the server. */
    @o_2("api/chats/reorder-pins")
    suspend fun reorderPins(
        @i_2("Authorization") authorization: String? = null,
        @a_2 body: Map<String, List<Int>>
    ): Q_2<Map<String, Any>>

    @b_2("api/chats/{chatId}")
    suspend fun deleteChat(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int
    ): Q_2<Map<String, Any>>

    // ── Comments-enabled flags ─────────────────────────────────
    @n_2("api/users/me/comments-enabled")
    suspend fun setMyCommentsEnabled(
        @i_2("Authorization") authorization: String? = null,
        @a_2 body: Map<String, Boolean>
    ): Q_2<Map<String, Any>>

    /**
     * This is the chat-level counterpart of setMyCommentsEnabled; the body map carries a single
     * Boolean flag.
     */
    @n_2("api/chats/{chatId}/comments-enabled")
    suspend fun setChannelCommentsEnabled(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @a_2 body: Map<String, Boolean>
    ): Q_2<Map<String, Any>>

    @o_2("api/chats/{chatId}/members")
    suspend fun addChatMember(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @a_2 body: Map<String, String>
    ): Q_2<Map<String, Any>>

    @b_2("api/chats/{chatId}/members/{userId}")
    suspend fun removeChatMember(
        @i_2("Authorization") authorization: String? = null,
        @s_2("chatId") chatId: Int,
        @s_2("userId") userId: Int
    ): Q_2<Map<String, Any>>

    @l_2
    @o_2("api/users/avatar")
    suspend fun uploadAvatar(
        @i_2("Authorization") authorization: String? = null,
        @q_2 file: D_2
    ): Q_2<Map<String, Any>>

    @l_2
    @o_2("api/posts/media")
    suspend fun uploadPostMedia(
        @i_2("Authorization") authorization: String? = null,
        @q_2 file: D_2
    ): Q_2<Map<String, String>>

    @o_2("api/posts")
    suspend fun createPost(
        @i_2("Authorization") authorization: String? = null,
        @a_2 body: Map<String, String?>
    ): Q_2<Post>

    /**
     * When userId is null, the query parameter is left out of the request.
     */
    @f_2("api/posts")
    suspend fun getPosts(
        @i_2("Authorization") authorization: String? = null,
        @t_2("userId") userId: Int? = null
    ): Q_2<List<Post>>

    @f_2("api/posts/{postId}")
    suspend fun getPost(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int
    ): Q_2<Post>

    /**
     * Here the Boolean map keeps its exact generic type for converters, for the same reason as in
     * reportUser.
     */
    @o_2("api/posts/{postId}/like")
    suspend fun likePost(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @a_2 body: Map<String, @JvmSuppressWildcards Boolean>
    ): Q_2<Map<String, Any>>

    @o_2("api/posts/{postId}/pin")
    suspend fun pinPost(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @a_2 body: Map<String, @JvmSuppressWildcards Boolean>
    ): Q_2<Map<String, Any>>

    @b_2("api/posts/{postId}")
    suspend fun deletePost(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int
    ): Q_2<Map<String, Any>>

    @n_2("api/posts/{postId}")
    suspend fun editPost(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<Post>

    @n_2("api/posts/{postId}/comments-enabled")
    suspend fun setPostCommentsEnabled(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @a_2 body: Map<String, @JvmSuppressWildcards Boolean>
    ): Q_2<Map<String, Any>>

    /**
     * The paging parameters follow the same before/limit pattern as getMessages and
     * getMessageComments.
     */
    @f_2("api/posts/{postId}/comments")
    suspend fun getComments(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        // Pagination: cursor + page size.
        @t_2("before") before: Int? = null,
        @t_2("limit") limit: Int? = null
    ): Q_2<List<PostComment>>

    @o_2("api/posts/{postId}/comments")
    suspend fun addComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<PostComment>

    @o_2("api/posts/{postId}/view")
    suspend fun viewPost(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int
    ): Q_2<Map<String, Any>>

    /**
     * The body value is String?, so a null value can be sent in the reaction body.
     */
    @o_2("api/posts/{postId}/comments/{commentId}/react")
    suspend fun reactToComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @s_2("commentId") commentId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<PostComment>

    @n_2("api/posts/{postId}/comments/{commentId}")
    suspend fun editComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @s_2("commentId") commentId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<PostComment>

    @b_2("api/posts/{postId}/comments/{commentId}")
    suspend fun deleteComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("postId") postId: Int,
        @s_2("commentId") commentId: Int
    ): Q_2<Map<String, Any>>

    // ── Message comments (channel messages) ────────────────────

    @n_2("api/messages/{messageId}/comments-enabled")
    suspend fun setMessageCommentsEnabled(
        @i_2("Authorization") authorization: String? = null,
        @s_2("messageId") messageId: Int,
        @a_2 body: Map<String, @JvmSuppressWildcards Boolean>
    ): Q_2<Map<String, Any>>

    /**
     * These message-comment endpoints return the same PostComment type as the post comment
     * endpoints, so both can share one model.
     */
    @f_2("api/messages/{messageId}/comments")
    suspend fun getMessageComments(
        @i_2("Authorization") authorization: String? = null,
        @s_2("messageId") messageId: Int,
        @t_2("before") before: Int? = null,
        @t_2("limit") limit: Int? = null
    ): Q_2<List<PostComment>>

    @o_2("api/messages/{messageId}/comments")
    suspend fun addMessageComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("messageId") messageId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<PostComment>

    @o_2("api/messages/{messageId}/comments/{commentId}/react")
    suspend fun reactToMessageComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("messageId") messageId: Int,
        @s_2("commentId") commentId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<PostComment>

    @n_2("api/messages/{messageId}/comments/{commentId}")
    suspend fun editMessageComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("messageId") messageId: Int,
        @s_2("commentId") commentId: Int,
        @a_2 body: Map<String, String?>
    ): Q_2<PostComment>

    @b_2("api/messages/{messageId}/comments/{commentId}")
    suspend fun deleteMessageComment(
        @i_2("Authorization") authorization: String? = null,
        @s_2("messageId") messageId: Int,
        @s_2("commentId") commentId: Int
    ): Q_2<Map<String, Any>>

    @f_2("api/users/me")
    suspend fun getMe(@i_2("Authorization") authorization: String? = null): Q_2<User>

    /**
     * This takes a numeric userId, unlike getUserByUsername, which takes a username as a path
     * segment.
     */
    @f_2("api/users/{userId}")
    suspend fun getUserProfile(@i_2("Authorization") authorization: String? = null, @s_2("userId") userId: Int): Q_2<User>

    @f_2("api/chats/{chatId}")
    suspend fun getChatInfo(@i_2("Authorization") authorization: String? = null, @s_2("chatId") chatId: Int): Q_2<ChatInfo>

    @f_2("api/chats/{chatId}/members")
    suspend fun getChatMembers(@i_2("Authorization") authorization: String? = null, @s_2("chatId") chatId: Int): Q_2<List<ChatMember>>

    @p_2("api/users/profile")
    suspend fun updateProfile(
        @i_2("Authorization") authorization: String? = null,
        @a_2 body: Map<String, String?>
    ): Q_2<Map<String, Any>>

    /**
     * This carries the refresh token in its body rather than an Authorization header, so it can be
     * called after the access token has expired.
     */
    @o_2("api/refresh")
    suspend fun refreshToken(@a_2 request: RefreshRequest): Q_2<RefreshResponse>

    /**
     * Logout takes the same RefreshRequest body as refreshToken.
     */
    @o_2("api/logout")
    suspend fun logout(@a_2 request: RefreshRequest): Q_2<Map<String, Boolean>>

    /**
     * Register and unregister share PushTokenRequest, so the same token value must be sent to undo
     * a registration.
     */
    @o_2("api/push/register")
    suspend fun registerPushToken(
        @i_2("Authorization") authorization: String? = null,
        @a_2 request: PushTokenRequest
    ): Q_2<Map<String, Boolean>>

    @o_2("api/push/unregister")
    suspend fun unregisterPushToken(
        @i_2("Authorization") authorization: String? = null,
        @a_2 request: PushTokenRequest
    ): Q_2<Map<String, Boolean>>

    @f_2("api/badges")
    suspend fun getBadges(@i_2("Authorization") authorization: String? = null): Q_2<BadgeCounts>
}
