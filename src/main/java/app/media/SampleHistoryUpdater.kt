/*
 * Applies one sample to a recording VoiceRecorder: it sets the amplitude, appends to a waveform
 * kept to the newest 64 samples, and counts the sample.
 */
package app.media

import kotlin.jvm.internal.Ref

class SampleHistoryUpdater(
    private val state: VoiceRecorder,
    private val sample: Float,
    private val timestamp: Long,
    private val lastBucket: Ref.LongRef,
) {
    fun update() {
        if (!state.isRecording.value) return
        state.amplitude.value = sample
        state.waveform.add(sample)
        if (state.waveform.size > 64) {
            state.waveform.removeAt(0)
        }
        state.sampleCount.intValue++
        // Elapsed time is published once per 100 ms bucket.
        val bucket = timestamp / 100L
        // For example, timestamps 1050 and then 1099 both fall in bucket 10, so only 1050 is
        // published.
        if (bucket != lastBucket.element) {
            lastBucket.element = bucket
            state.elapsedMillis.value = timestamp
        }
    }

}
