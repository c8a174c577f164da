/*
 * Holds a recording session as Compose state and plain fields. stopRecording tears the session
 * down by clearing the flag, stopping polling, and stopping and releasing MediaRecorder. It keeps
 * the output file only when the recording succeeded, is not too short or cancelled, and is
 * non-empty. Kept recordings have their waveform samples stored in MotionDefaults.defaultSpring
 * under the file's path.
 */
package app.media

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Job
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class VoiceRecorder(internal val context: Context) {
    internal val cancelled = AtomicBoolean(false)
    @JvmField
    internal val isRecording = mutableStateOf(false)
    internal val amplitude = mutableStateOf(0f)
    internal val elapsedMillis = mutableStateOf(0L)
    internal var recorder: MediaRecorder? = null
    internal var outputFile: File? = null
    internal var startTime = 0L
    internal var pollJob: Job? = null
    internal val waveform = mutableStateListOf<Float>()
    internal val sampleCount = mutableIntStateOf(0)

    fun stopRecording(): File? {
        // A repeat call, or one made while nothing is recording, returns null and changes nothing.
        if (!isRecording.value) return null
        isRecording.value = false
        pollJob?.cancel()
        pollJob = null

        val rec = recorder
        recorder = null
        val file = outputFile
        outputFile = null

        // MediaRecorder.stop() can throw, for instance when nothing was captured, and that counts
        // as a failed recording.
        var stopped = try {
            rec?.apply { stop() }
            true
        } catch (e: Exception) {
            false
        }
        rec?.release()

        // Recordings shorter than half a second, or cancelled ones, are discarded
        val duration = System.currentTimeMillis() - startTime
        val tooShort = duration < 500 || cancelled.get()

        return if (!stopped || tooShort || file == null || !file.exists() || file.length() == 0L) {
            file?.delete()
            null
        } else {
            val path = file.absolutePath
            // A copy is stored, so later changes to waveform do not reach the saved list.
            val data = waveform.toList()

            synchronized(MotionDefaults.INSTANCE) {
                if (data.isNotEmpty()) {
                    MotionDefaults.defaultSpring[path] = data
                }
            }
            file
        }
    }
}
