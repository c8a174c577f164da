package app.ui

/**
 * Where the voice/round-video recorder is: preparing the microphone or camera, recording, writing
 * the file, or failed.
 */
enum class RecordingMode {
    /**
     * Audio and video have separate preparing and recording states; Finalizing and Error serve
     * both.
     */
    Idle,
    PreparingAudio,
    RecordingAudio,
    PreparingVideo,
    RecordingVideo,
    Finalizing,
    Error,
}

/** The recorder's own name for the same phases. */
typealias RecordingPhase = RecordingMode
