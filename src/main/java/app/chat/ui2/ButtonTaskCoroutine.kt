package app.chat.ui2

import kotlinx.coroutines.CoroutineScope

internal suspend fun ButtonTaskCoroutine(
    receiver: o1.C_2,
    scope: CoroutineScope,
    condition: () -> Boolean,
    eventSink: k1.a_2
) {
    // Each gesture passes its offset to ScopedLaunchFunction, which repeats events while the
    // condition holds.
    m0.s1_2.e(receiver, null, null, { offset ->
        ScopedLaunchFunction(this, offset, scope, condition, eventSink)
    }, null)
}
