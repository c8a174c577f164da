package app.media

import android.hardware.camera2.CaptureRequest
import android.media.AudioTrack
import android.os.Handler
import android.util.Range
import androidx.lifecycle.LifecycleOwner
import app.navigation.AppLogger

/**
 * Runnable that either binds the camera (kind 0) or releases an audio track (any other kind). The
 * untyped fields are cast to the types the chosen case expects.
 */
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
        when (kind) {
            0 -> bindCamera(
                target as G.b_2,
                owner as VideoRecorderState,
                callback as LifecycleOwner,
                resource as (z.H_2) -> Unit,
                completion as (String) -> Unit,
            )
            else -> releaseTrack(
                target as AudioTrack,
                owner as Z3.t_2?,
                callback as Handler,
                resource as e3.G_2,
                completion as J.a_2,
            )
        }
    }

    private fun bindCamera(
        future: G.b_2,
        state: VideoRecorderState,
        lifecycleOwner: LifecycleOwner,
        dispatch: (z.H_2) -> Unit,
        action: (String) -> Unit,
    ) {
        val busy = state.isBusy
        val context = state.context
        try {
            // Blocks until the provider future completes, so this must not run where blocking is
            // forbidden.
            val provider = future.get() as O.e_2
            val encoderFactory = P.E_2.f0
            val audioSpec = P.a_2.a().k()
            val videoSpec = P.k_2.a().m()
            val recorder = P.E_2(P.e_2(videoSpec, audioSpec, -1), encoderFactory, encoderFactory)
            val builder = N.c_2(recorder).b
            builder.i(B.S_2.j, 2)
            // The frame rate comes from preferences and defaults to 30, applied as a fixed range
            // such as 30 to 30.
            val prefs = context.getSharedPreferences("round_video_prefs", 0)
            val fps = prefs.getInt("fps", 30)
            // A failure to apply the fixed frame-rate range is ignored.
            runCatching {
                val key = CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE
                val configured = Range(fps, fps)
                builder.f(r.a_2.s(key), B.C_2.ALWAYS_OVERRIDE, configured)
            }
            state.cameraSelector = P.Q_2(Q.a_2(B.f0_2.a(builder)))
            // Prefer the front camera and fall back to the back one when it is missing.
            var selector = z.n_2.b
            try {
                selector.d(provider.d.a_3.B())
            } catch (e: IllegalArgumentException) {
                selector = z.n_2.c
            }
            val previewBuilder = N.c_2(6)
            val previewConfig = B.g0_2(B.f0_2.a(previewBuilder.b))
            B.S_2.A(previewConfig)
            val preview = z.H_2(previewConfig)
            preview.n = z.H_2.t
            // Called before binding new use cases on the provider.
            provider.d()
            provider.a(lifecycleOwner, selector, preview, state.cameraSelector)
            dispatch.invoke(preview)
            // A recording asked for before binding finished is started here, unless cancel() ran
            // in the meantime.
            val pending = state.pendingExecutor
            if (pending != null) {
                state.pendingExecutor = null
                if (!state.cancelled) {
                    busy.value = false
                    state.startRecording(pending)
                }
            }
        } catch (t: Exception) {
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
        executor: Z3.t_2?,
        handler: Handler,
        resource: e3.G_2,
        released: J.a_2,
    ) {
        try {
            track.flush()
            track.release()
        } finally {
            // A post is made only while the handler's looper thread is alive.
            if (executor != null && handler.looper.thread.isAlive) {
                handler.post(W.u_2(executor, 23, resource))
            }
            released.k()
            // Reference count shared under a lock; the last release shuts down the shared executor
            // and clears it.
            synchronized(e3.F_2.m0) {
                if (--e3.F_2.o0 == 0) {
                    e3.F_2.n0.shutdown()
                    e3.F_2.n0 = null
                }
            }
        }
    }
}
