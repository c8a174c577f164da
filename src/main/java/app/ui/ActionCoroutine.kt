/*
 * Chooses which gesture loop handles this element's pointer input from the recording flag passed
 * in. While recording, each tap goes to a RecordingTapHandler built from the recording state,
 * voice flag, event callback, current task and action text. Otherwise raw events go to
 * handleActionPointerEvents, together with the context, the result launcher, the lifecycle, the
 * scope, haptics and density.
 */
package app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.lifecycle.LifecycleOwner
import app.recording.RecordingTapHandler
import kotlinx.coroutines.CoroutineScope

// While recording only taps are handled; otherwise raw pointer events drive the action
suspend fun PointerInputScope.actionCoroutine(
    isRecording: Boolean,
    recordingState: RecordingState,
    useVoice: Boolean,
    onEvent: Function3<*, *, *, Unit>,
    currentTask: MutableState<UserTask?>,
    actionText: State<String>,
    context: Context,
    onStateChange: () -> Unit,
    managedActivityResultLauncher: ManagedActivityResultLauncher<String?, Boolean>,
    lifecycleOwner: LifecycleOwner,
    coroutineScope: CoroutineScope,
    hapticFeedback: HapticFeedback,
    density: Density
) {
    // isRecording is a plain value captured for this call, so a change of mode applies only when
    // this function is called again.
    if (isRecording) {
        detectTapGestures(
            onTap = RecordingTapHandler(recordingState, useVoice, onEvent, currentTask, actionText)
        )
    } else {
        awaitPointerEventScope {
            // Runs with AwaitPointerEventScope as receiver so it can read each raw event, and this
            // function returns as soon as it does.
            handleActionPointerEvents(
                useVoice,
                context,
                onStateChange,
                managedActivityResultLauncher,
                recordingState,
                lifecycleOwner,
                coroutineScope,
                hapticFeedback,
                density,
                onEvent
            )
        }
    }
}
