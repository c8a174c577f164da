package app.chat.ui2

import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.hapticfeedback.HapticFeedback
import kotlinx.coroutines.delay

// Fires once, then repeats every 60 ms after a 400 ms delay while the condition holds.
suspend fun PollingDelayLoop(condition: () -> Boolean, eventSink: HapticFeedback) {
    // Returns before sending any event if the condition is already false.
    if (!condition.invoke()) return
    eventSink.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    // After the first event, waits 400 ms, then sends one every 60 ms until the condition turns
    // false.
    delay(400L)
    while (condition.invoke()) {
        eventSink.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        delay(60L)
    }
}
