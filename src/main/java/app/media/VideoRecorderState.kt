/*
 * Tracks one round-video recording for Compose: binding CameraX preview and video capture,
 * recording into the cache folder, and reporting the result file and its length. Binding is
 * asynchronous, so a startRecording call made before binding ends is remembered through
 * pendingExecutor and replayed by bindUseCases. Recorder events drive the MutableState flags:
 * Start marks recording, other events update the duration, and Finalize resets the flags and hands
 * the file, or null, to the callback stored by stop.
 */
package app.media

import com.dranevio.messenger.R
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.util.concurrent.Executor

class VideoRecorderState(
    val context: Context,
) {
    /**
     * The active recording; it is non-null from a successful start until Finalize or cancel.
     */
    var boundCamera: androidx.camera.video.Recording? = null
    /**
     * Holds the bound VideoCapture use case; it is null until binding succeeds and again after a
     * failure or release.
     */
    var cameraSelector: androidx.camera.video.VideoCapture<androidx.camera.video.Recorder>? = null
    val isRecording: MutableState<Boolean> = mutableStateOf(false)
    /**
     * True while a start, bind or stop is in progress; startRecording ignores calls while it is
     * set.
     */
    val isBusy: MutableState<Boolean> = mutableStateOf(false)
    val durationMs: MutableState<Long> = mutableStateOf(0L)
    val errorMessage: MutableState<String?> = mutableStateOf(null)
    var outputFile: File? = null
    /**
     * Set by cancel and checked by Finalize, which then deletes the file; the next start resets
     * it.
     */
    var cancelled: Boolean = false
    /**
     * Executor of a start requested before the camera was bound.
     */
    var pendingExecutor: Executor? = null
    var elapsed: Long = 0L
    var startedAtMs: Long = -1L
    /**
     * Gets the outcome of each finished recording: the file on success, null otherwise, with the
     * length in milliseconds.
     */
    var errorCallback: ((File?, Long) -> Unit)? = null

    /**
     * Marks the recording cancelled, so its Finalize deletes the file, and drops the deferred
     * start and the stored callback, so no result is reported. With no recording there is no
     * Finalize to clear isBusy, so it is cleared here.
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
        // The listener runs on the main executor, where CameraX requires bindToLifecycle to be
        // called.
        creation.addListener({ bindUseCases(creation) }, androidx.core.content.ContextCompat.getMainExecutor(context))
    }

    fun startRecording(executor: Executor) {
        // Does nothing while a recording exists or another start or stop is in progress.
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
                // Each recording gets a new file in the cache folder, named with the current time
                // in milliseconds.
                val file = File(context.cacheDir, "video_${System.currentTimeMillis()}.mp4")
                outputFile = file
                if ("".isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:")
                }
                val options = androidx.camera.video.FileOutputOptions.Builder(file).build()
                // Any exception while preparing or starting leaves no recording and reports the
                // failure to the stored callback, if one is set.
                boundCamera = runCatching {
                    val recorder = selector.output as androidx.camera.video.Recorder
                    val pending = recorder.prepareRecording(context, options)
                    pending.withAudioEnabled()
                    pending.start(executor) { event -> onRecordEvent(event) }
                }.getOrElse {
                    isBusy.value = false
                    isRecording.value = false
                    val message = context.getString(R.string.video_record_failed)
                    errorMessage.value = message
                    errorCallback?.invoke(null, 0L)
                    null
                }
            }
        }
    }

    /** Lifecycle the camera is bound to; set by whoever starts a round-video recording. */
    var lifecycleOwner: androidx.lifecycle.LifecycleOwner? = null
    /** The bound camera preview, for the round overlay. */
    val preview: MutableState<androidx.camera.core.Preview?> = mutableStateOf(null)
    /** Bumped on every recorder event, so observers can re-read the state. */
    val lifecycleTick: androidx.compose.runtime.MutableIntState = androidx.compose.runtime.mutableIntStateOf(0)

    /**
     * Binds preview and video capture (front camera when there is one, at the frame rate stored in
     * round_video_prefs/fps, 30 by default) and starts a recording asked for before binding ended.
     */
    private fun bindUseCases(future: com.google.common.util.concurrent.ListenableFuture<androidx.camera.lifecycle.ProcessCameraProvider>) {
        try {
            // With no lifecycle owner, the bind fails through the catch block below.
            val owner = lifecycleOwner ?: throw IllegalStateException("no lifecycle to bind the camera to")
            val provider = future.get()
            val fps = context.getSharedPreferences("round_video_prefs", 0).getInt("fps", 30)
            val recorder = androidx.camera.video.Recorder.Builder().build()
            val capture = androidx.camera.video.VideoCapture.Builder(recorder)
                .setMirrorMode(androidx.camera.core.MirrorMode.MIRROR_MODE_ON_FRONT_ONLY)
                .setTargetFrameRate(android.util.Range(fps, fps))
                .build()
            val selector = if (provider.hasCamera(androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA))
                androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA else androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA
            val cameraPreview = androidx.camera.core.Preview.Builder().build()
            // Earlier use cases are unbound first, so rebinding replaces them.
            provider.unbindAll()
            provider.bindToLifecycle(owner, selector, cameraPreview, capture)
            cameraSelector = capture
            preview.value = cameraPreview
            val pending = pendingExecutor
            if (pending != null) {
                pendingExecutor = null
                // The deferred request set isBusy; it must be cleared, or startRecording would
                // return at once.
                if (!cancelled) {
                    isBusy.value = false
                    startRecording(pending)
                }
            }
        } catch (t: Exception) {
            errorMessage.value = context.getString(R.string.camera_start_failed)
            cameraSelector = null
            isBusy.value = false
            isRecording.value = false
            errorCallback?.invoke(null, 0L)
        }
        // Runs after both success and failure, so observers re-read the state either way.
        lifecycleTick.intValue++
    }

    private fun onRecordEvent(event: androidx.camera.video.VideoRecordEvent) {
        when (event) {
            is androidx.camera.video.VideoRecordEvent.Start -> {
                isBusy.value = false
                isRecording.value = true
                startedAtMs = System.currentTimeMillis()
            }
            is androidx.camera.video.VideoRecordEvent.Finalize -> {
                val file = outputFile
                // Nanoseconds to milliseconds: 2_500_000_000 ns gives 2500 ms.
                val duration = event.recordingStats.recordedDurationNanos / 1_000_000L
                boundCamera = null
                isRecording.value = false
                isBusy.value = false
                durationMs.value = duration
                val callback = errorCallback
                // The callback is cleared before it is called, so each recording reports its
                // result once.
                errorCallback = null
                // A cancelled or failed recording leaves no file behind and reports none.
                if (cancelled || event.hasError() || file == null || !file.exists()) {
                    file?.delete()
                    if (event.hasError() && !cancelled) errorMessage.value = context.getString(R.string.video_record_failed)
                    callback?.invoke(null, duration)
                } else {
                    callback?.invoke(file, duration)
                }
            }
            else -> {
                // Other events, such as status updates, refresh the live duration.
                elapsed = event.recordingStats.recordedDurationNanos / 1_000_000L
                durationMs.value = elapsed
            }
        }
        lifecycleTick.intValue++
    }

    /** Ends the recording; [onDone] gets the file (null when none was made) and its length. */
    fun stop(onDone: (File?, Long) -> Unit) {
        val recording = boundCamera
        // With no active recording the callback gets null and 0 at once, and any deferred start is
        // dropped.
        if (recording == null) {
            pendingExecutor = null
            isBusy.value = false
            onDone(null, 0L)
            return
        }
        errorCallback = onDone
        // The state stays busy until the Finalize event delivers the result to onDone.
        isBusy.value = true
        recording.stop()
    }

    /** Drops any recording and unbinds the camera. */
    fun release() {
        cancel()
        cameraSelector = null
        preview.value = null
        runCatching {
            val future = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(context)
            // The provider is used only when its future is already done, so release never blocks
            // waiting for it; any failure is ignored.
            if (future.isDone) future.get().unbindAll()
        }
    }
}
