/*
 * Declares every event the messaging network layer can emit as one sealed hierarchy of immutable
 * payload types. Most subclasses are data classes, so two events with equal fields compare equal
 * and can be copied with changed fields. ConnectionEstablished is a data object because it carries
 * no payload. Some events share key fields so a handler can match them to one another.
 */
package com.dranevio.messenger.network

/**
 * Events are a closed set, so a `when` over DranevioEvent used as an expression must list every
 * subclass; adding a subclass breaks such `when` sites until they handle it.
 */
sealed class DranevioEvent {
    data class NewMessage(val message: Message) : DranevioEvent()
    /**
     * Because message is nullable, a handler must cope with a pinned-message event that has no
     * message for the chat.
     */
    data class ChatPinnedMessage(val chatId: Int, val message: Message?) : DranevioEvent()
    data class OnlineUsersList(val userIds: List<Int>) : DranevioEvent()
    data class Typing(val chatId: Int, val userId: Int) : DranevioEvent()
    data class StopTyping(val chatId: Int, val userId: Int) : DranevioEvent()
    data class ChatActivity(val chatId: Int, val userId: Int, val activity: String?) : DranevioEvent()
    /**
     * Since lastSeen defaults to null, a status can be built from only a user id and a status
     * string.
     */
    data class UserStatus(val userId: Int, val status: String, val lastSeen: String? = null) : DranevioEvent()
    /**
     * As a data object there is a single instance, and its toString prints just the name.
     */
    data object ConnectionEstablished : DranevioEvent()
    data class NewChatCreated(val chatId: Int) : DranevioEvent()
    data class MessagesRead(val chatId: Int, val readerId: Int) : DranevioEvent()
    data class FriendsChanged(val otherUserId: Int) : DranevioEvent()
    data class MessageUpdated(val message: Message) : DranevioEvent()
    data class MessageDeleted(val messageId: Int) : DranevioEvent()
    /**
     * clientTempId, chatId and senderId recur in the progress and cancelled events, so a handler
     * can tie those later events to the upload this one starts.
     */
    data class MediaUploadStarted(
        val chatId: Int,
        val clientTempId: String,
        val senderId: Int,
        val senderUsername: String?,
        val senderDisplayName: String?,
        val senderAvatar: String?,
        val thumbnail: String?,
        val aspect: Float,
        val mediaType: String,
        val caption: String?,
        val itemCount: Int,
        val createdAt: String
    ) : DranevioEvent()
    data class MediaUploadProgress(val chatId: Int, val clientTempId: String, val senderId: Int, val progress: Float) : DranevioEvent()
    data class MediaUploadCancelled(val chatId: Int, val clientTempId: String, val senderId: Int) : DranevioEvent()
    data class UserProfileUpdated(
        val userId: Int,
        val username: String?,
        val displayName: String?,
        val avatarUrl: String?
    ) : DranevioEvent()
    data class ReactionUpdated(
        val messageId: Int,
        val chatId: Int,
        val reactions: List<MessageReaction>
    ) : DranevioEvent()
    /**
     * Only chatId is required, so this event can carry any subset of the comment count and the two
     * comment flags.
     */
    data class ChannelCommentsUpdated(
        val chatId: Int,
        val messageId: Int?,
        val commentCount: Int?,
        val commentsEnabled: Boolean?,
        val channelCommentsEnabled: Boolean?
    ) : DranevioEvent()
    data class CommentAdded(val comment: PostComment) : DranevioEvent()
    data class CommentUpdated(val comment: PostComment) : DranevioEvent()
    /**
     * A deleted comment is always identified by commentId, while postId and messageId may each be
     * null.
     */
    data class CommentDeleted(
        val commentId: Int,
        val postId: Int?,
        val messageId: Int?
    ) : DranevioEvent()
    data class CommentReactionUpdated(
        val commentId: Int,
        val postId: Int?,
        val messageId: Int?,
        val reactions: List<MessageReaction>
    ) : DranevioEvent()
    /**
     * reason defaults to null, so a deletion can be reported without one.
     */
    data class ChatDeleted(
        val chatId: Int,
        val reason: String? = null
    ) : DranevioEvent()
    data class ChatUpdated(val chatId: Int) : DranevioEvent()
}
