/*
 * Payload pairing a push token with a platform that defaults to "android".
 */
package com.dranevio.messenger.network

data class PushTokenRequest(
    val token: String,
    val platform: String = "android",
)
