/*
 * Polls the recorder every 80 ms for as long as the scope is active and recording is on. Each peak
 * amplitude becomes a 0..1 level, which SampleHistoryUpdater receives on the main thread along
 * with the time since start.
 */
package app.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.math.sqrt

internal class AmplitudeSampler(
    private val voiceRecorder: VoiceRecorder,
) {
    /**
     * Starts at -1 and is passed to every updater created below, so its value carries over from
     * sample to sample.
     */
    internal val lastTimestamp = kotlin.jvm.internal.Ref.LongRef().apply { element = -1L }

    suspend fun sample(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(80L)
            val isRec = withContext(Dispatchers.Main.immediate) { voiceRecorder.isRecording.value }
            if (!isRec) break

            val amp: Int = try {
                voiceRecorder.recorder?.run {
                    maxAmplitude
                } ?: 0
            } catch (e: Exception) {
                // Any failure while reading the amplitude counts as silence.
                0
            }

            // The square root of the clamped ratio lifts quiet input, so 8192 gives a ratio of
            // 0.25 and a level of 0.5.
            val normalized = sqrt((amp / 32767f).coerceIn(0.0f, 1.0f))
            val now = System.currentTimeMillis()
            val elapsed = now - voiceRecorder.startTime
            withContext(Dispatchers.Main.immediate) {
                SampleHistoryUpdater(voiceRecorder, normalized, elapsed, lastTimestamp).update()
            }
        }
    }
}
