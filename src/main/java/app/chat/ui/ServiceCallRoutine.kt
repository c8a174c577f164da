package app.chat.ui

import G0.w2_2

/**
 * Suspends until the client call on endpoint returns; errors propagate to the caller.
 */
internal suspend fun serviceCallRoutine(client: w2_2, endpoint: String) {
    client.b(endpoint)
}
