/*
 * Runs one of two jobs chosen by kind, casting the five constructor values to that job's types.
 * Kind 0 binds a camera preview and video capture for a VideoRecorderState, stores the capture use
 * case in that state, hands the preview to a callback and then starts any recording requested
 * before binding finished. Any other kind flushes and releases an AudioTrack, then always signals
 * its ConditionVariable and updates the shared release counter, even when releasing throws.
 */
package app.media

import android.hardware.camera2.CaptureRequest
import android.media.AudioTrack
import android.os.Handler
import android.util.Range
import androidx.lifecycle.LifecycleOwner
import app.navigation.AppLogger

class CameraBindRunnable(
    private val target: Any?,
    private val owner: Any?,
    private val callback: Any?,
    private val resource: Any?,
    private val completion: Any?,
    private val kind: Int,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // The casts are unchecked, so a value of the wrong type for the chosen kind fails with
        // ClassCastException here rather than at construction.
        when (kind) {
            0 -> bindCamera(
                target as com.google.common.util.concurrent.ListenableFuture<*>,
                owner as VideoRecorderState,
                callback as LifecycleOwner,
                resource as (androidx.camera.core.Preview) -> Unit,
                completion as (String) -> Unit,
            )
            else -> releaseTrack(
                target as AudioTrack,
                owner as androidx.media3.exoplayer.audio.AudioSink.Listener?,
                callback as Handler,
                resource as androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig,
                completion as androidx.media3.common.util.ConditionVariable,
            )
        }
    }

    private fun bindCamera(
        future: com.google.common.util.concurrent.ListenableFuture<*>,
        state: VideoRecorderState,
        lifecycleOwner: LifecycleOwner,
        dispatch: (androidx.camera.core.Preview) -> Unit,
        action: (String) -> Unit,
    ) {
        val busy = state.isBusy
        val context = state.context
        try {
            // get() blocks until the provider future completes; a failed future throws and ends in
            // the catch block below.
            val provider = future.get() as androidx.camera.lifecycle.ProcessCameraProvider
            val encoderFactory = androidx.camera.video.Recorder.f0
            val audioSpec = androidx.camera.video.AudioSpec.builder().build()
            val videoSpec = androidx.camera.video.VideoSpec.builder().build()
            val recorder = androidx.camera.video.Recorder(androidx.camera.video.MediaSpec(videoSpec, audioSpec, -1), encoderFactory, encoderFactory)
            val builder = androidx.camera.video.VideoCapture.Builder(recorder).mutableConfig
            builder.insertOption(androidx.camera.core.impl.ImageOutputConfig.OPTION_MIRROR_MODE, 2)
            val prefs = context.getSharedPreferences("round_video_prefs", 0)
            val fps = prefs.getInt("fps", 30)
            // A failure to apply the fixed frame-rate range is ignored.
            runCatching {
                val key = CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE
                // A range with equal bounds pins the frame rate: the default 30 gives Range(30,
                // 30).
                val configured = Range(fps, fps)
                builder.insertOption(androidx.camera.camera2.impl.Camera2ImplConfig.createCaptureRequestOption(key), androidx.camera.core.impl.Config.OptionPriority.ALWAYS_OVERRIDE, configured)
            }
            // The capture use case is built from the merged options and kept in the state, where
            // startRecording looks for it.
            state.cameraSelector = androidx.camera.video.VideoCapture(androidx.camera.video.impl.VideoCaptureConfig(androidx.camera.core.impl.OptionsBundle.from(builder)))
            // Prefer the front camera and fall back to the back one when it is missing.
            var selector = androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA
            try {
                // filter throws IllegalArgumentException when no camera matches the selector,
                // which triggers the fallback.
                selector.filter(provider.d.a_3.B())
            } catch (e: IllegalArgumentException) {
                selector = androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA
            }
            val previewBuilder = androidx.camera.core.Preview.Builder()
            val previewConfig = androidx.camera.core.impl.PreviewConfig(androidx.camera.core.impl.OptionsBundle.from(previewBuilder.mutableConfig))
            androidx.camera.core.impl.ImageOutputConfig.validateConfig(previewConfig)
            val preview = androidx.camera.core.Preview(previewConfig)
            preview.n = androidx.camera.core.Preview.t
            // Earlier use cases are unbound first, so a rebind replaces them instead of adding to
            // them.
            provider.unbindAll()
            provider.bindToLifecycle(lifecycleOwner, selector, preview, state.cameraSelector)
            dispatch.invoke(preview)
            val pending = state.pendingExecutor
            if (pending != null) {
                state.pendingExecutor = null
                // A request made before binding left isBusy true, and startRecording does nothing
                // while it is set, so the flag is cleared first. A cancel in between drops the
                // request.
                if (!state.cancelled) {
                    busy.value = false
                    state.startRecording(pending)
                }
            }
        } catch (t: Exception) {
            // Any failure, including the future's, leaves the state unbound and idle and passes
            // the localized message to the action callback.
            AppLogger.error("DranevioMedia", "Failed to bind camera use cases", t)
            val message = context.getString(2131886740)
            state.errorMessage.value = message
            state.cameraSelector = null
            busy.value = false
            state.isRecording.value = false
            action.invoke(message)
        }
    }

    private fun releaseTrack(
        track: AudioTrack,
        executor: androidx.media3.exoplayer.audio.AudioSink.Listener?,
        handler: Handler,
        resource: androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig,
        released: androidx.media3.common.util.ConditionVariable,
    ) {
        try {
            // flush discards audio not yet played before release frees the track.
            track.flush()
            track.release()
        } finally {
            // The finally block runs even when flush or release throws, so waiters and the counter
            // are always updated. The listener is notified on the handler's thread, and only while
            // that thread is alive.
            if (executor != null && handler.looper.thread.isAlive) {
                handler.post { executor.onAudioTrackReleased(resource) }
            }
            released.open()
            synchronized(androidx.media3.exoplayer.audio.DefaultAudioSink.releaseExecutorLock) {
                // The counter changes under the shared lock; the release that brings it to zero
                // shuts down the shared executor and clears the reference.
                if (--androidx.media3.exoplayer.audio.DefaultAudioSink.pendingReleaseCount == 0) {
                    androidx.media3.exoplayer.audio.DefaultAudioSink.releaseExecutor.shutdown()
                    androidx.media3.exoplayer.audio.DefaultAudioSink.releaseExecutor = null
                }
            }
        }
    }
}
