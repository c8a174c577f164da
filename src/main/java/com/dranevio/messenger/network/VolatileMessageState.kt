package com.dranevio.messenger.network

/**
 * The parts of a message row that change often (read mark, upload progress, reactions), kept apart
 * from the message so a row can follow them without the whole list being rebuilt.
 */
data class VolatileMessageState(
    val isRead: Boolean,
    val isPendingUpload: Boolean,
    val uploadProgress: Float?,
    val uploadError: Boolean,
    val uploadedCount: Int?,
    val reactions: List<MessageReaction>,
)

/**
 * A key that stays the same while a message goes from pending to stored: the stored message echoes
 * the client temp id of the send it settles.
 */
fun Message.stableMessageKey(): String = client_temp_id ?: local_ui_key ?: id.toString()

/**
 * The extension above compiles to the same JVM signature, stableMessageKey(Message). The rename
 * avoids that clash, so Java callers use stableMessageKeyOf.
 */
@JvmName("stableMessageKeyOf")
fun stableMessageKey(message: Message): String = message.stableMessageKey()
