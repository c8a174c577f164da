package app.chat.ui

import G0.w2_2

/**
 * Same call as serviceCallRoutine, kept as a separate entry point.
 */
internal suspend fun serviceCallRoutineAlt(client: w2_2, endpoint: String) {
    client.b(endpoint)
}
