/*
 * Lifecycle observer that reacts only to ON_PAUSE for a RecordingState. If a recording is active
 * it is stopped, with clearOnPause passed along. If it is idle and clearOnPause is set, the
 * observer rebinds the camera and clears the last result.
 */
package app.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import app.media.RecordingState;

public final class PauseResumeObserver implements LifecycleEventObserver {
    public final RecordingState controller;
    public final boolean clearOnPause;

    public PauseResumeObserver(RecordingState recordingState, boolean z) {
        this.controller = recordingState;
        this.clearOnPause = z;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        RecordingState recordingState = this.controller;
        if (event == Lifecycle.Event.ON_PAUSE) {
            Object value = recordingState.recordingStateRef.getValue();
            RecordingMode idle = RecordingMode.Idle;
            boolean z = this.clearOnPause;
            // Any mode other than Idle counts as active, and stopRecording receives clearOnPause
            // as its argument.
            if (value != idle) {
                recordingState.stopRecording(z);
            } else if (z && recordingState.statusRef.getValue() == idle) {
                recordingState.videoRecorder.bindCamera();
                recordingState.recordingResult.setValue(null);
            }
        }
    }
}
