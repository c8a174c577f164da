package com.dranevio.messenger.network

import com.google.gson.annotations.SerializedName

/**
 * One emoji's reactions on a message: how many, whether the current user is among them, and who.
 */
data class MessageReaction(
    val emoji: String,
    val count: Int,
    val mine: Boolean = false,
    @SerializedName("user_ids") val userIds: List<Int>? = null,
    val users: List<ReactionUser>? = null,
)
