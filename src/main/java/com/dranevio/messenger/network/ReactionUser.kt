/*
 * Carries an id plus an avatar URL and display name that may each be null.
 */
package com.dranevio.messenger.network

data class ReactionUser(
    val id: Int,
    val avatar_url: String?,
    val display_name: String?,
)
