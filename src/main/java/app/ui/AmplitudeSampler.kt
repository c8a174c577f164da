/*
 * Counts an integer state up by one step per elapsed millisecond of frame time, from an initial
 * value to a cap. It writes to the state only in coarse jumps or when the cap is reached.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.monotonicFrameClock
import kotlin.coroutines.coroutineContext

@OptIn(androidx.compose.runtime.ExperimentalComposeApi::class)
private suspend fun amplitudeSampler(
    enabled: Boolean,
    hasWaveform: Boolean,
    maxSteps: Int,
    initialValue: Int,
    compact: Boolean,
    smoothedAmplitude: MutableIntState,
) {
    // With nothing to animate, an enabled sampler shows the initial value at once and a disabled
    // one shows 0.
    if (!enabled || !hasWaveform || maxSteps <= 0) {
        smoothedAmplitude.intValue = if (enabled) initialValue else 0
        return
    }
    // Elapsed time is measured from this frame, and the loop starts one frame later.
    val startNanos = coroutineContext.monotonicFrameClock.withFrameNanos(ComposerLambdas.startFrame) as Long
    // Starts from whatever the state already holds, so jumps are measured against the last value
    // actually written.
    var lastPublished = smoothedAmplitude.intValue
    val stepChars = if (compact) 16 else 100
    val stepNanos = (coroutineContext.monotonicFrameClock.withFrameNanos(ComposerLambdas.nextFrame) as Long)
    var lastFrame = stepNanos
    while (true) {
        val elapsedMs = ((lastFrame - startNanos) / 1_000_000L).toInt()
        // For example, initialValue 40 with 250 ms elapsed gives 290, lowered to maxSteps if that
        // is smaller.
        val target = (initialValue + elapsedMs).coerceIn(0, maxSteps)
        // With compact false and 0 last written, a target of 99 is held back and 100 is written.
        if (target >= maxSteps || target - lastPublished >= stepChars) {
            smoothedAmplitude.intValue = target
            lastPublished = target
        }
        if (target >= maxSteps) break
        lastFrame = (coroutineContext.monotonicFrameClock.withFrameNanos(ComposerLambdas.nextFrame) as Long)
    }
}
