package com.dranevio.messenger.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import okhttp3.RequestBody

/**
 * Every call is a suspend function returning a Response wrapper, so callers must run it inside a
 * coroutine. Login, register, version, username check, refresh and logout take no Authorization
 * parameter at all; the rest default it to null, so a caller that forgets to pass a token still
 * compiles.
 */
interface DranevioApi {
    @GET("api/version")
    suspend fun getLatestVersion(): Response<UpdateInfo>

    @GET("api/friends")
    suspend fun getFriends(@Header("Authorization") authorization: String? = null): Response<List<FriendUser>>

    @GET("api/friends/requests")
    suspend fun getFriendRequests(@Header("Authorization") authorization: String? = null): Response<List<FriendUser>>

    @GET("api/friends/outgoing")
    suspend fun getOutgoingRequests(@Header("Authorization") authorization: String? = null): Response<List<FriendUser>>

    /**
     * The body map is keyed by String with Int values only, so any extra field sent here must also
     * be an Int.
     */
    @POST("api/friends/request")
    suspend fun sendFriendRequest(
        @Header("Authorization") authorization: String? = null,
        @Body body: Map<String, Int>
    ): Response<Map<String, Any>>

    @POST("api/friends/{userId}/accept")
    suspend fun acceptFriendRequest(
        @Header("Authorization") authorization: String? = null,
        @Path("userId") userId: Int
    ): Response<Map<String, Any>>

    @POST("api/friends/{userId}/decline")
    suspend fun declineFriendRequest(
        @Header("Authorization") authorization: String? = null,
        @Path("userId") userId: Int
    ): Response<Map<String, Any>>

    @DELETE("api/friends/{userId}")
    suspend fun removeFriend(
        @Header("Authorization") authorization: String? = null,
        @Path("userId") userId: Int
    ): Response<Map<String, Any>>

    @POST("api/login")
    suspend fun login(@Body body: Map<String, String>): Response<LoginResponse>

    @POST("api/register")
    suspend fun register(@Body body: Map<String, String>): Response<RegisterResponse>

    @GET("api/users/search")
    suspend fun search(
        @Header("Authorization") authorization: String? = null,
        @Query("query") query: String
    ): Response<List<SearchResult>>

    @GET("api/users/username-availability")
    suspend fun checkUsernameAvailability(@Query("username") username: String): Response<UsernameAvailabilityResponse>

    @GET("api/users/by-username/{username}")
    suspend fun getUserByUsername(
        @Header("Authorization") authorization: String? = null,
        @Path("username") username: String
    ): Response<User>

    @GET("api/chats")
    suspend fun getChats(@Header("Authorization") authorization: String? = null): Response<List<Chat>>

    @POST("api/chats/direct")
    suspend fun createDirectChat(
        @Header("Authorization") authorization: String? = null,
        @Body body: Map<String, Any>
    ): Response<DirectChatResponse>

    @POST("api/groups")
    suspend fun createGroup(
        @Header("Authorization") authorization: String? = null,
        @Body request: CreateGroupRequest
    ): Response<CreatedChatResponse>

    @POST("api/channels")
    suspend fun createChannel(
        @Header("Authorization") authorization: String? = null,
        @Body request: CreateChannelRequest
    ): Response<CreatedChatResponse>

    @Multipart
    @POST("api/chats/{chatId}/avatar")
    suspend fun uploadChatAvatar(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): Response<Map<String, Any>>

    /**
     * The before and limit values default to null, so a caller can leave either one out. For
     * example, before = 120 with limit = 50 names the 50-message page before message 120.
     */
    @GET("api/chats/{chatId}/messages")
    suspend fun getMessages(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Query("before") beforeId: Int? = null,
        @Query("limit") limit: Int? = null
    ): Response<List<Message>>

    // ── Server-side search ─────────────────────────────────────

    @GET("api/chats/{chatId}/messages/search")
    suspend fun searchMessages(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Query("query") query: String,
        @Query("limit") limit: Int? = null
    ): Response<List<MessageSearchHit>>

    @Multipart
    @POST("api/upload")
    suspend fun uploadFiles(
        @Header("Authorization") authorization: String? = null,
        @retrofit2.http.Part files: List<okhttp3.MultipartBody.Part>,
        @retrofit2.http.Part("chatId") chatId: RequestBody,
        @retrofit2.http.Part("content") content: RequestBody? = null,
        @retrofit2.http.Part("replyToMessageId") replyToMessageId: RequestBody? = null,
        @retrofit2.http.Part("clientTempId") clientTempId: RequestBody? = null,
        @retrofit2.http.Part("mediaAspect") mediaAspect: RequestBody? = null
    ): Response<Message>

    @Multipart
    @POST("api/upload-media-file")
    suspend fun uploadMediaFile(
        @Header("Authorization") authorization: String? = null,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): Response<UploadFileResponse>

    /**
     * The value type is Any?, so entries may be null. Whether a null entry is sent or dropped
     * depends on the configured converter.
     */
    @POST("api/messages/media")
    suspend fun createMediaMessage(
        @Header("Authorization") authorization: String? = null,
        @Body body: Map<String, Any?>
    ): Response<Message>

    // ── Blocked users ─────────────────────────────────────────
    @GET("api/users/blocked")
    suspend fun getBlockedUsers(@Header("Authorization") authorization: String? = null): Response<List<BlockedUser>>

    @POST("api/users/{userId}/block")
    suspend fun blockUser(
        @Header("Authorization") authorization: String? = null,
        @Path("userId") userId: Int
    ): Response<Map<String, Any>>

    @DELETE("api/users/{userId}/block")
    suspend fun unblockUser(
        @Header("Authorization") authorization: String? = null,
        @Path("userId") userId: Int
    ): Response<Map<String, Any>>

    @POST("api/users/{userId}/report")
    suspend fun reportUser(
        @Header("Authorization") authorization: String? = null,
        @Path("userId") userId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<Map<String, Any>>

    // ── Chat settings ─────────────────────────────────────────
    @PUT("api/chats/{chatId}")
    suspend fun updateChat(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Body body: Map<String, String?>
    ): Response<Map<String, Any>>

    @POST("api/chats/{chatId}/mute")
    suspend fun muteChat(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Body body: Map<String, Boolean>
    ): Response<Map<String, Any>>

    @POST("api/chats/{chatId}/pin")
    suspend fun pinChat(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Body body: Map<String, Boolean>
    ): Response<Map<String, Any>>

    /** Persists a new pinned-chats order on the server. */
    @POST("api/chats/reorder-pins")
    suspend fun reorderPins(
        @Header("Authorization") authorization: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards List<Int>>
    ): Response<Map<String, Any>>

    @DELETE("api/chats/{chatId}")
    suspend fun deleteChat(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int
    ): Response<Map<String, Any>>

    // ── Comments-enabled flags ─────────────────────────────────
    @PATCH("api/users/me/comments-enabled")
    suspend fun setMyCommentsEnabled(
        @Header("Authorization") authorization: String? = null,
        @Body body: Map<String, Boolean>
    ): Response<Map<String, Any>>

    /**
     * This is the chat-level counterpart of setMyCommentsEnabled; the body map carries a single
     * Boolean flag.
     */
    @PATCH("api/chats/{chatId}/comments-enabled")
    suspend fun setChannelCommentsEnabled(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Body body: Map<String, Boolean>
    ): Response<Map<String, Any>>

    @POST("api/chats/{chatId}/members")
    suspend fun addChatMember(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Body body: Map<String, String>
    ): Response<Map<String, Any>>

    @DELETE("api/chats/{chatId}/members/{userId}")
    suspend fun removeChatMember(
        @Header("Authorization") authorization: String? = null,
        @Path("chatId") chatId: Int,
        @Path("userId") userId: Int
    ): Response<Map<String, Any>>

    @Multipart
    @POST("api/users/avatar")
    suspend fun uploadAvatar(
        @Header("Authorization") authorization: String? = null,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): Response<Map<String, Any>>

    @Multipart
    @POST("api/posts/media")
    suspend fun uploadPostMedia(
        @Header("Authorization") authorization: String? = null,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): Response<Map<String, String>>

    @POST("api/posts")
    suspend fun createPost(
        @Header("Authorization") authorization: String? = null,
        @Body body: Map<String, String?>
    ): Response<Post>

    /**
     * When userId is null, the query parameter is left out of the request.
     */
    @GET("api/posts")
    suspend fun getPosts(
        @Header("Authorization") authorization: String? = null,
        @Query("userId") userId: Int? = null
    ): Response<List<Post>>

    @GET("api/posts/{postId}")
    suspend fun getPost(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int
    ): Response<Post>

    /**
     * Here the Boolean map keeps its exact generic type for converters, for the same reason as in
     * reportUser.
     */
    @POST("api/posts/{postId}/like")
    suspend fun likePost(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Boolean>
    ): Response<Map<String, Any>>

    @POST("api/posts/{postId}/pin")
    suspend fun pinPost(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Boolean>
    ): Response<Map<String, Any>>

    @DELETE("api/posts/{postId}")
    suspend fun deletePost(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int
    ): Response<Map<String, Any>>

    @PATCH("api/posts/{postId}")
    suspend fun editPost(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Body body: Map<String, String?>
    ): Response<Post>

    @PATCH("api/posts/{postId}/comments-enabled")
    suspend fun setPostCommentsEnabled(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Boolean>
    ): Response<Map<String, Any>>

    /**
     * The paging parameters follow the same before/limit pattern as getMessages and
     * getMessageComments.
     */
    @GET("api/posts/{postId}/comments")
    suspend fun getComments(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        // Pagination: cursor + page size.
        @Query("before") before: Int? = null,
        @Query("limit") limit: Int? = null
    ): Response<List<PostComment>>

    @POST("api/posts/{postId}/comments")
    suspend fun addComment(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Body body: Map<String, String?>
    ): Response<PostComment>

    @POST("api/posts/{postId}/view")
    suspend fun viewPost(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int
    ): Response<Map<String, Any>>

    /**
     * The body value is String?, so a null value can be sent in the reaction body.
     */
    @POST("api/posts/{postId}/comments/{commentId}/react")
    suspend fun reactToComment(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Path("commentId") commentId: Int,
        @Body body: Map<String, String?>
    ): Response<PostComment>

    @PATCH("api/posts/{postId}/comments/{commentId}")
    suspend fun editComment(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Path("commentId") commentId: Int,
        @Body body: Map<String, String?>
    ): Response<PostComment>

    @DELETE("api/posts/{postId}/comments/{commentId}")
    suspend fun deleteComment(
        @Header("Authorization") authorization: String? = null,
        @Path("postId") postId: Int,
        @Path("commentId") commentId: Int
    ): Response<Map<String, Any>>

    // ── Message comments (channel messages) ────────────────────

    @PATCH("api/messages/{messageId}/comments-enabled")
    suspend fun setMessageCommentsEnabled(
        @Header("Authorization") authorization: String? = null,
        @Path("messageId") messageId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Boolean>
    ): Response<Map<String, Any>>

    /**
     * These message-comment endpoints return the same PostComment type as the post comment
     * endpoints, so both can share one model.
     */
    @GET("api/messages/{messageId}/comments")
    suspend fun getMessageComments(
        @Header("Authorization") authorization: String? = null,
        @Path("messageId") messageId: Int,
        @Query("before") before: Int? = null,
        @Query("limit") limit: Int? = null
    ): Response<List<PostComment>>

    @POST("api/messages/{messageId}/comments")
    suspend fun addMessageComment(
        @Header("Authorization") authorization: String? = null,
        @Path("messageId") messageId: Int,
        @Body body: Map<String, String?>
    ): Response<PostComment>

    @POST("api/messages/{messageId}/comments/{commentId}/react")
    suspend fun reactToMessageComment(
        @Header("Authorization") authorization: String? = null,
        @Path("messageId") messageId: Int,
        @Path("commentId") commentId: Int,
        @Body body: Map<String, String?>
    ): Response<PostComment>

    @PATCH("api/messages/{messageId}/comments/{commentId}")
    suspend fun editMessageComment(
        @Header("Authorization") authorization: String? = null,
        @Path("messageId") messageId: Int,
        @Path("commentId") commentId: Int,
        @Body body: Map<String, String?>
    ): Response<PostComment>

    @DELETE("api/messages/{messageId}/comments/{commentId}")
    suspend fun deleteMessageComment(
        @Header("Authorization") authorization: String? = null,
        @Path("messageId") messageId: Int,
        @Path("commentId") commentId: Int
    ): Response<Map<String, Any>>

    @GET("api/users/me")
    suspend fun getMe(@Header("Authorization") authorization: String? = null): Response<User>

    /**
     * This takes a numeric userId, unlike getUserByUsername, which takes a username as a path
     * segment.
     */
    @GET("api/users/{userId}")
    suspend fun getUserProfile(@Header("Authorization") authorization: String? = null, @Path("userId") userId: Int): Response<User>

    @GET("api/chats/{chatId}")
    suspend fun getChatInfo(@Header("Authorization") authorization: String? = null, @Path("chatId") chatId: Int): Response<ChatInfo>

    @GET("api/chats/{chatId}/members")
    suspend fun getChatMembers(@Header("Authorization") authorization: String? = null, @Path("chatId") chatId: Int): Response<List<ChatMember>>

    @PUT("api/users/profile")
    suspend fun updateProfile(
        @Header("Authorization") authorization: String? = null,
        @Body body: Map<String, String?>
    ): Response<Map<String, Any>>

    /**
     * This carries the refresh token in its body rather than an Authorization header, so it can be
     * called after the access token has expired.
     */
    @POST("api/refresh")
    suspend fun refreshToken(@Body request: RefreshRequest): Response<RefreshResponse>

    /**
     * Logout takes the same RefreshRequest body as refreshToken.
     */
    @POST("api/logout")
    suspend fun logout(@Body request: RefreshRequest): Response<Map<String, Boolean>>

    /**
     * Register and unregister share PushTokenRequest, so the same token value must be sent to undo
     * a registration.
     */
    @POST("api/push/register")
    suspend fun registerPushToken(
        @Header("Authorization") authorization: String? = null,
        @Body request: PushTokenRequest
    ): Response<Map<String, Boolean>>

    @POST("api/push/unregister")
    suspend fun unregisterPushToken(
        @Header("Authorization") authorization: String? = null,
        @Body request: PushTokenRequest
    ): Response<Map<String, Boolean>>

    @GET("api/badges")
    suspend fun getBadges(@Header("Authorization") authorization: String? = null): Response<BadgeCounts>
}
