package app.media

import com.dranevio.messenger.R
import android.content.Context
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import app.ui.RecordingPhase
import app.ui.VoiceRecordingUiState
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.launch

internal class RecordingState(
    context: Context,
    val voiceRecorder: VoiceRecorder,
    val videoRecorder: VideoRecorderState,
    private val swipeThreshold: Float
) {
    private val recordingState = mutableStateOf(RecordingPhase.Idle)
    val recordingStateRef = recordingState
    private val swipeOffset = mutableStateOf(0f)
    internal val swipeOffsetRef = swipeOffset
    private val swipeVelocity = mutableStateOf(0f)
    internal val swipeVelocityRef = swipeVelocity
    private val isSwiping = mutableStateOf(false)
    internal val isSwipingRef = isSwiping
    private val recordingResult = mutableStateOf<androidx.camera.core.Preview?>(null)
    private val errorMessage = mutableStateOf<String?>(null)

    /**
     * The threshold counts as reached only once the finger is lifted, since it is false while
     * isSwiping is true.
     */
    internal val isSwipeThresholdReached by derivedStateOf {
        !isSwiping.value && abs(swipeOffset.value) > swipeThreshold * density
    }

    internal val uiState = derivedStateOf {
        val isVideo = videoRecorder.isRecording.value
        val phase = this@RecordingState.recordingState.value
        // A preparing or recording video phase counts as video even before the recorder reports
        // that it is recording, so the duration and waveform come from the right source.
        val vi = isVideo || 
            phase == RecordingPhase.PreparingVideo || 
            phase == RecordingPhase.RecordingVideo
        VoiceRecordingUiState(
            visible = phase != RecordingPhase.Idle,
            durationMs = if (vi) videoRecorder.durationMs.value else voiceRecorder.elapsedMillis.value,
            waveform = if (vi) emptyList() else voiceRecorder.waveform,
            waveformVersion = if (vi) 0 else voiceRecorder.sampleCount.intValue,
            isCancelling = isSwipeThresholdReached,
            isLocked = isSwiping.value,
            cameraPreview = recordingResult.value,
            mode = phase,
            error = errorMessage.value,
            isFinalizing = phase == RecordingPhase.Finalizing || videoRecorder.isBusy.value
        )
    }

    fun stopRecording(isVideo: Boolean) {
        // Setting the phase to Idle first makes a finishRecording call during teardown return
        // early.
        recordingState.value = RecordingPhase.Idle
        
        if (isVideo) {
            videoRecorder.cancel()
            videoRecorder.bindCamera()
            recordingResult.value = null
        } else {
            // The cancelled flag is set before stopping, so the voice recorder can tell a cancel
            // from a normal finish.
            voiceRecorder.cancelled.set(true)
            voiceRecorder.stopRecording()
        }
        
        reset()
    }

    fun reset() {
        this.recordingState.value = RecordingPhase.Idle
        this.swipeOffset.value = 0f
        this.swipeVelocity.value = 0f
        this.isSwiping.value = false
        this.errorMessage.value = null
    }

    fun setError(message: String?) {
        this.errorMessage.value = message
        this.recordingState.value = RecordingPhase.Error
    }
    
    fun finishRecording(isVideo: Boolean, onRecorded: (File, Long, Boolean) -> Unit) {
        val state = recordingState
        val current = state.value
        
        // Don't proceed if not actively recording
        if (current == RecordingPhase.Idle || current == RecordingPhase.Finalizing) {
            return
        }
        
        // Check if user swiped past threshold (cancel gesture)
        if (isSwipeThresholdReached) {
            stopRecording(isVideo)
            return
        }
        
        // Otherwise finish the recording
        state.value = RecordingPhase.Finalizing
        
        if (isVideo) {
            val videoCallback = { uri: File?, durationMs: Long ->
                if (uri != null) {
                    onRecorded(uri, durationMs, true)
                }
                reset()
            }
            videoRecorder.stop(videoCallback)
        } else {
            // The duration is taken from the wall clock when a start time is set, otherwise from
            // the elapsed counter.
            val durationMs = if (voiceRecorder.startTime > 0) System.currentTimeMillis() - voiceRecorder.startTime else voiceRecorder.elapsedMillis.value
            val uri = voiceRecorder.stopRecording()
            // Voice clips shorter than 600 ms are deleted and not reported. For example, a 400 ms
            // tap produces no message.
            if (uri != null && durationMs >= 600L) {
                onRecorded(uri, durationMs, false)
            } else if (uri != null) {
                uri.delete()
            }
            reset()
        }
    }

    // ---------------------------------------------------------------- the record button's gestures
    // isSwiping holds the hands-free lock: once the finger drags up past the lock distance the
    // recording goes on without it, and a sideways swipe no longer cancels.

    private var density = 1f
    private val appContext = context.applicationContext

    /** How far the button follows the finger to the left, in px. */
    internal val dragOffset = derivedStateOf { swipeOffset.value }

    /** The slide-to-cancel arrow trails the button by half its travel. */
    internal val hintOffset = derivedStateOf { swipeOffset.value / 2f }

    fun permissionsFor(isVideo: Boolean): Array<String> =
        if (isVideo) arrayOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
        else arrayOf(android.Manifest.permission.RECORD_AUDIO)

    fun hasPermissions(context: Context, isVideo: Boolean): Boolean = permissionsFor(isVideo).all {
        androidx.core.content.ContextCompat.checkSelfPermission(context, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /** After the grant the next press records; for round video the camera is warmed up now. */
    fun onPermissionsGranted(context: Context, isVideo: Boolean) {
        if (isVideo && hasPermissions(context, true) && videoRecorder.lifecycleOwner != null) videoRecorder.bindCamera()
    }

    /** Going to the background drops a recording in progress. */
    fun onLifecycleEvent(event: androidx.lifecycle.Lifecycle.Event, isVideo: Boolean) {
        if (event == androidx.lifecycle.Lifecycle.Event.ON_PAUSE && recordingState.value != RecordingPhase.Idle &&
            recordingState.value != RecordingPhase.Finalizing) {
            stopRecording(isVideo)
        }
    }

    /** Follows the camera recorder: preparing becomes recording once it runs, a failure shows. */
    fun onVideoStateChanged(recorder: VideoRecorderState) {
        recordingResult.value = recorder.preview.value
        val phase = recordingState.value
        val error = recorder.errorMessage.value
        when {
            error != null && (phase == RecordingPhase.PreparingVideo || phase == RecordingPhase.RecordingVideo) -> setError(error)
            phase == RecordingPhase.PreparingVideo && recorder.isRecording.value -> recordingState.value = RecordingPhase.RecordingVideo
        }
    }

    /** A reset asked for from outside drops the recording in progress. */
    fun reset(isVideo: Boolean) = stopRecording(isVideo)

    /** Drops the recording in progress, whichever kind it is. */
    fun cancel() = stopRecording(isVideoPhase())

    private fun isVideoPhase() = recordingState.value == RecordingPhase.PreparingVideo ||
        recordingState.value == RecordingPhase.RecordingVideo || videoRecorder.isRecording.value

    /**
     * Starts recording from the microphone (MPEG-4/AAC into the cache) or, for [isVideo], from the
     * camera bound to [lifecycleOwner]. The input level is sampled in [scope].
     */
    fun start(isVideo: Boolean, lifecycleOwner: androidx.lifecycle.LifecycleOwner, scope: kotlinx.coroutines.CoroutineScope) {
        if (recordingState.value != RecordingPhase.Idle && recordingState.value != RecordingPhase.Error) return
        reset()
        if (isVideo) {
            recordingState.value = RecordingPhase.PreparingVideo
            videoRecorder.lifecycleOwner = lifecycleOwner
            videoRecorder.errorCallback = { _, _ -> }
            videoRecorder.bindCamera()
            videoRecorder.startRecording(androidx.core.content.ContextCompat.getMainExecutor(appContext))
            return
        }
        recordingState.value = RecordingPhase.PreparingAudio
        val file = java.io.File(appContext.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
        @Suppress("DEPRECATION")
        val mediaRecorder = if (android.os.Build.VERSION.SDK_INT >= 31) android.media.MediaRecorder(appContext) else android.media.MediaRecorder()
        try {
            mediaRecorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setAudioChannels(1)
            mediaRecorder.setAudioSamplingRate(44_100)
            mediaRecorder.setAudioEncodingBitRate(64_000)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            file.delete()
            setError(appContext.getString(R.string.video_record_failed))
            return
        }
        voiceRecorder.cancelled.set(false)
        voiceRecorder.waveform.clear()
        voiceRecorder.sampleCount.intValue = 0
        voiceRecorder.elapsedMillis.value = 0L
        voiceRecorder.amplitude.value = 0f
        voiceRecorder.recorder = mediaRecorder
        voiceRecorder.outputFile = file
        voiceRecorder.startTime = System.currentTimeMillis()
        voiceRecorder.isRecording.value = true
        voiceRecorder.pollJob = scope.launch { AmplitudeSampler(voiceRecorder).sample(this) }
        recordingState.value = RecordingPhase.RecordingAudio
    }

    /**
     * Follows the finger ([offset] from the press, px): left moves the button toward cancelling
     * (up to the swipe threshold), up past 60 dp locks the recording hands-free.
     */
    fun onDrag(offset: androidx.compose.ui.geometry.Offset, density: androidx.compose.ui.unit.Density) {
        this.density = density.density
        if (isSwiping.value) return
        if (-offset.y / density.density > 60f && abs(offset.y) > abs(offset.x)) {
            isSwiping.value = true
            swipeOffset.value = 0f
            return
        }
        swipeOffset.value = offset.x.coerceIn(-(swipeThreshold + 20f) * density.density, 0f)
        swipeVelocity.value = offset.x
    }

    /**
     * Finishes the recording and hands its bytes and MIME type to [onResult]; a recording that was
     * swiped away, too short or failed gives nothing.
     */
    suspend fun stop(onResult: (ByteArray, String) -> Unit) {
        val isVideo = isVideoPhase()
        // The finger is up: a swipe past the threshold now counts as a cancel.
        isSwiping.value = false
        val done = kotlinx.coroutines.CompletableDeferred<File?>()
        finishRecording(isVideo) { file, _, _ -> done.complete(file) }
        if (!isVideo || recordingState.value != RecordingPhase.Finalizing) done.complete(null)
        val file = kotlinx.coroutines.withTimeoutOrNull(10_000) { done.await() } ?: return
        val bytes = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            file.readBytes().also { file.delete() }
        }
        if (bytes.isNotEmpty()) onResult(bytes, if (isVideo) "video/mp4" else "audio/mp4")
    }
}
