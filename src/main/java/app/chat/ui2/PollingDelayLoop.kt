package app.chat.ui2

import kotlinx.coroutines.delay

// Fires once, then repeats every 60 ms after a 400 ms delay while the condition holds.
suspend fun PollingDelayLoop(condition: () -> Boolean, eventSink: k1.a_2) {
    // Returns before sending any event if the condition is already false.
    if (!condition.invoke()) return
    (eventSink as k1.b_2).a(9)
    // After the first event, waits 400 ms, then sends one every 60 ms until the condition turns
    // false.
    delay(400L)
    while (condition.invoke()) {
        (eventSink as k1.b_2).a(9)
        delay(60L)
    }
}
