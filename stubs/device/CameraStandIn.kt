package device

import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.OutputOptions
import androidx.camera.video.PendingRecording
import androidx.camera.video.Recording
import androidx.camera.video.VideoRecordEvent
import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.util.concurrent.Executor

/**
 * The camera for tests: Robolectric has no camera device, so CameraX finds none to bind. This
 * device stand-in is a front camera that binds to any lifecycle and records what it "sees" for as
 * long as the recording runs; on stop it writes a real MP4 file (the microphone stand-in's AAC
 * track, lasting as long as the recording) to the recording's file and reports Start and Finalize
 * events as CameraX's Recorder does. Use with
 * @Config(shadows = [CameraStandIn.Provider::class, CameraStandIn.Pending::class, CameraStandIn.Take::class],
 *         instrumentedPackages = ["androidx.camera.lifecycle", "androidx.camera.video"]).
 */
object CameraStandIn {
    /** How many recordings were started, across instances. */
    @Volatile var started = 0

    private class Running(val options: OutputOptions, val executor: Executor, val listener: Consumer<VideoRecordEvent>, val startedAtNanos: Long)
    private val running = java.util.concurrent.ConcurrentHashMap<Recording, Running>()

    // CameraX builds its events and results through package-private factories.
    private fun call(cls: Class<*>, name: String, vararg args: Any?): Any =
        cls.declaredMethods.first { it.name == name && it.parameterCount == args.size }.apply { isAccessible = true }.invoke(null, *args)

    private fun stats(durationNanos: Long, bytes: Long): Any {
        val audio = call(Class.forName("androidx.camera.video.AudioStats"), "of", 0, null, 0.0, 0L)
        return call(Class.forName("androidx.camera.video.RecordingStats"), "of", durationNanos, bytes, audio)
    }

    @Implements(ProcessCameraProvider::class)
    class Provider {
        /**
         * Reports a camera for any selector, where CameraX answers from the cameras it found.
         */
        @Implementation fun hasCamera(selector: CameraSelector): Boolean = true
        /**
         * Binds nothing and returns null, where CameraX returns the bound Camera.
         */
        @Implementation fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? = null
        @Implementation fun unbindAll() {}
    }

    @Implements(PendingRecording::class)
    class Pending {
        @RealObject lateinit var real: PendingRecording

        /**
         * Returns the recording unchanged, where CameraX enables audio on it.
         */
        @Implementation fun withAudioEnabled(): PendingRecording = real

        @Implementation
        fun start(executor: Executor, listener: Consumer<VideoRecordEvent>): Recording {
            // The recorder and output options are hidden from Kotlin callers.
            val recorder = PendingRecording::class.java.getMethod("getRecorder").invoke(real)
            val options = PendingRecording::class.java.getMethod("getOutputOptions").invoke(real) as OutputOptions
            val constructor = Recording::class.java.declaredConstructors.first { it.parameterCount == 5 }.apply { isAccessible = true }
            val recording = constructor.newInstance(recorder, System.nanoTime(), options, false, false) as Recording
            running[recording] = Running(options, executor, listener, System.nanoTime())
            started += 1
            val event = call(VideoRecordEvent::class.java, "start", options, stats(0L, 0L)) as VideoRecordEvent
            executor.execute { listener.accept(event) }
            return recording
        }
    }

    @Implements(Recording::class)
    class Take {
        @RealObject lateinit var real: Recording

        @Implementation
        fun stop() {
            val take = running.remove(real) ?: return
            val durationNanos = System.nanoTime() - take.startedAtNanos
            val file = (take.options as FileOutputOptions).file
            MicrophoneStandIn.writeAac(file.absolutePath, durationNanos / 1_000)
            val results = call(Class.forName("androidx.camera.video.OutputResults"), "of", Uri.fromFile(file))
            val event = call(VideoRecordEvent::class.java, "finalize", take.options, stats(durationNanos, file.length()), results) as VideoRecordEvent
            take.executor.execute { take.listener.accept(event) }
        }

        @Implementation fun close() = stop()
    }
}
