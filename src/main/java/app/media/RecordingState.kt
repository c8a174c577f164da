package app.media

import android.content.Context
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import app.ui.RecordingPhase
import app.ui.VoiceRecordingUiState
import java.io.File
import kotlin.math.abs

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
        !isSwiping.value && abs(swipeOffset.value) > swipeThreshold
    }

    internal val uiState by derivedStateOf {
        val isVideo = videoRecorder.isRecording.value
        val phase = this@RecordingState.recordingState.value
        // A preparing or recording video phase counts as video even before the recorder reports
        // that it is recording, so the duration and waveform come from the right source.
        val vi = isVideo || 
            phase == RecordingPhase.PreparingVideo || 
            phase == RecordingPhase.RecordingVideo
        VoiceRecordingUiState(
            isActive = phase != RecordingPhase.Idle,
            elapsedMillis = if (vi) videoRecorder.durationMs.value else voiceRecorder.elapsedMillis.value,
            waveform = if (vi) emptyList() else voiceRecorder.waveform,
            waveformGeneration = if (vi) 0 else voiceRecorder.waveformGeneration.intValue,
            isSwipeThresholdReached = isSwipeThresholdReached,
            isSwiping = isSwiping.value,
            result = recordingResult.value,
            phase = phase,
            errorMessage = errorMessage.value,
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
}
