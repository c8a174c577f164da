/*
 * Snapshot of the voice recording overlay; the defaults give a hidden, idle state with no error,
 * and data class copy can change single fields.
 */
package app.ui

import androidx.compose.runtime.Stable

@Stable
data class VoiceRecordingUiState(
    val visible: Boolean = false,
    val durationMs: Long = 0L,
    val waveform: List<Float> = emptyList(),
    val waveformVersion: Int = 0,
    val isCancelling: Boolean = false,
    val isLocked: Boolean = false,
    val cameraPreview: Any? = null,
    val mode: RecordingMode = RecordingMode.Idle,
    val error: String? = null,
    val isFinalizing: Boolean = false
)
