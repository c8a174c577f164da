package com.dranevio.messenger.network

import kotlinx.coroutines.runBlocking

/**
 * Renews the access token with the refresh token, once for all callers that saw the same 401:
 * a caller whose token was already replaced gets the new one without another request.
 */
object TokenRefresher {
    @Volatile
    var tokenManager: TokenManager? = null

    fun peekAccessToken(): String? = tokenManager?.token

    @Synchronized
    fun refreshBlocking(oldToken: String?): String? {
        val manager = tokenManager ?: return null
        val current = manager.token
        // The token was replaced since this caller's request failed: hand it out without a
        // request.
        if (current != null && current != oldToken) return current
        val refresh = manager.refreshToken ?: return null
        val body = try {
            // Blocks the calling thread until the refresh request finishes.
            runBlocking { RetrofitClient.refreshApi.refreshToken(RefreshRequest(refresh)) }
                .takeIf { it.isSuccessful }?.body()
        } catch (e: java.io.IOException) {
            null
        }
        // A refused refresh leaves the stored tokens as they were and returns null.
        body ?: return null
        manager.saveTokens(body.token, body.refreshToken)
        return body.token
    }
}
