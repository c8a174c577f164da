/*
 * Asks the server to unregister the push token with a bearer header; the response and any error
 * are ignored.
 */
package app.notify

import com.dranevio.messenger.network.PushTokenRequest
import com.dranevio.messenger.network.RetrofitClient

suspend fun PushTokenUnregistration(authToken: String, pushToken: String) {
        try {
            val api = RetrofitClient.instance
            api.unregisterPushToken("Bearer $authToken", PushTokenRequest(token = pushToken))
        } catch (t: Throwable) {}
    }
