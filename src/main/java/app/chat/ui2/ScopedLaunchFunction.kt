package app.chat.ui2

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Repeats the action while pressed; the repeating job is cancelled on release.
internal suspend fun ScopedLaunchFunction(
    value: PressGestureScope,
    offset: Offset,
    scope: CoroutineScope,
    condition: () -> Boolean,
    eventSink: HapticFeedback
) {
    // Starts repeating before waiting on the press, so the first event fires at once.
    val repeatJob = scope.launch {
        PollingDelayLoop(condition, eventSink)
    }
    try {
        // Suspends until value.tryAwaitRelease returns or throws.
        value.tryAwaitRelease()
    } finally {
        // Cancels the loop however value.tryAwaitRelease ends, including on throw or cancellation.
        repeatJob.cancel()
    }
}
