package app.media

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.util.concurrent.Executor

/**
 * Compose-observable recorder state. boundCamera holds the active recording and cameraSelector the
 * bound capture use case.
 */
class VideoRecorderState(
    val context: Context,
) {
    var boundCamera: androidx.camera.video.Recording? = null
    var cameraSelector: androidx.camera.video.VideoCapture<androidx.camera.video.Recorder>? = null
    val isRecording: MutableState<Boolean> = mutableStateOf(false)
    val isBusy: MutableState<Boolean> = mutableStateOf(false)
    val durationMs: MutableState<Long> = mutableStateOf(0L)
    val errorMessage: MutableState<String?> = mutableStateOf(null)
    var outputFile: File? = null
    var cancelled: Boolean = false
    var pendingExecutor: Executor? = null
    var elapsed: Long = 0L
    var startedAtMs: Long = -1L
    var errorCallback: ((File?, Long) -> Unit)? = null

    /**
     * Marks the state cancelled so a pending start is dropped. If no recording exists, busy is
     * cleared at once.
     */
    fun cancel() {
        cancelled = true
        pendingExecutor = null
        errorCallback = null
        isRecording.value = false
        val recording = boundCamera
        if (recording == null) {
            isBusy.value = false
            return
        }
        recording.close()
        boundCamera = null
    }

    fun bindCamera() {
        val creation = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(context)
        creation.addListener(B.E_2(creation, 25, this), androidx.core.content.ContextCompat.getMainExecutor(context))
    }

    /**
     * Does nothing while a recording exists or another start is in progress.
     */
    fun startRecording(executor: Executor) {
        if (boundCamera == null) {
            if (!isBusy.value) {
                cancelled = false
                isRecording.value = false
                errorMessage.value = null
                durationMs.value = 0L
                elapsed = 0L
                startedAtMs = -1L
                val selector = cameraSelector
                if (selector == null) {
                    // Recording starts once the camera has been bound.
                    pendingExecutor = executor
                    isBusy.value = true
                    return
                }
                isBusy.value = true
                // The file name uses the current time to keep each recording separate in the cache
                // directory.
                val file = File(context.cacheDir, "video_${System.currentTimeMillis()}.mp4")
                outputFile = file
                if ("".isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:")
                }
                val options = androidx.camera.video.FileOutputOptions.Builder(file).build()
                boundCamera = runCatching {
                    val recorder = selector.output as androidx.camera.video.Recorder
                    val pending = recorder.prepareRecording(context, options)
                    pending.withAudioEnabled()
                    pending.start(executor, P.s_2(2, this))
                }.getOrElse {
                    isBusy.value = false
                    isRecording.value = false
                    val message = context.getString(2131886742)
                    errorMessage.value = message
                    errorCallback?.invoke(null, 0L)
                    null
                }
            }
        }
    }
}
