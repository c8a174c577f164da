package app.chat.ui2

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Repeats the action while pressed; the repeating job is cancelled on release.
internal suspend fun ScopedLaunchFunction(
    value: m0.q0_2,
    offset: Offset,
    scope: CoroutineScope,
    condition: () -> Boolean,
    eventSink: k1.a_2
) {
    // Starts repeating before waiting on the press, so the first event fires at once.
    val repeatJob = scope.launch {
        PollingDelayLoop(condition, eventSink)
    }
    try {
        // Suspends until value.d returns or throws.
        value.d()
    } finally {
        // Cancels the loop however value.d ends, including on throw or cancellation.
        repeatJob.cancel()
    }
}
