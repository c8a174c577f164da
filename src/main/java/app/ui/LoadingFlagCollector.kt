/*
 * Press handler that keeps a loading flag true for as long as a press lasts.
 */
package app.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class LoadingFlagCollector(
    private val loadingState: MutableState<Boolean>
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        loadingState.value = true
        // finally clears the flag on release, on press cancellation and on coroutine cancellation
        // alike.
        try {
            scope.awaitRelease()
        } finally {
            loadingState.value = false
        }
    }
}
