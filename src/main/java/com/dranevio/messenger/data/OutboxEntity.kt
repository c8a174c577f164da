/*
 * Holds an outgoing message's non-null text, target chat and optional reply or forward ids.
 */
package com.dranevio.messenger.data

data class OutboxEntity(
    val client_temp_id: String,
    val chat_id: Int,
    val sender_id: Int,
    val content: String,
    val reply_to_message_id: Int?,
    val forward_from_id: Int?,
    val created_at_ms: Long
)
