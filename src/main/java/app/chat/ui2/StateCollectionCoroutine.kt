package app.chat.ui2

import androidx.compose.runtime.State

/**
 * Suspends while running the call below with the given scope and an OffsetChangeLambda over
 * stateHolder.
 */
suspend fun StateCollectionCoroutine(
    scope: o1.C_2,
    stateHolder: State<List<*>?>
) {
    m0.Q_2.g(
        scope,
        null,
        OffsetChangeLambda(stateHolder, 0),
        7
    )
}
