/*
 * Sends the push token to the server with a bearer auth header, then logs success, the HTTP status
 * on failure, or the thrown error; nothing is rethrown, so callers never see a failure.
 */
package app.notify

import app.navigation.AppLogger
import com.dranevio.messenger.network.PushTokenRequest
import com.dranevio.messenger.network.RetrofitClient

suspend fun PushTokenRegistration(authToken: String, pushToken: String) {
        try {
            val api = RetrofitClient.instance
            val resp = api.registerPushToken("Bearer $authToken", PushTokenRequest(token = pushToken))
            if (resp.isSuccessful) AppLogger.debug("ChatPush", "Token registered")
            else AppLogger.error("ChatPush", "Token registration failed: HTTP ${resp.code()}", null)
        } catch (t: Throwable) {
            AppLogger.error("ChatPush", "Token registration error", t)
        }
    }
