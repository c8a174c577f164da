/*
 * Wires vertical drag gestures on a pointer input scope to the recording level. Drag start goes to
 * SearchStateUpdater, each drag step shifts the level by its delta, drag end runs
 * AnimationStartAction, and a cancelled drag runs StopRecordingAction. Slot 0 of jobs holds the
 * current level job, which the drag handler replaces and StopRecordingAction cancels.
 */
package app.media

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class RecordingSetup(
    private val recordingState: MutableState<Boolean>,
    private val jobs: Array<Job?>,
    private val level: Animatable<Float, AnimationVector1D>,
    private val onStop: () -> Unit,
    private val scope: CoroutineScope,
    private val animate: Boolean,
) {
    suspend fun run(receiver: PointerInputScope) {
        // The Boolean state is cast, unchecked, to MutableState<Any?> to match
        // SearchStateUpdater's parameter.
        @Suppress("UNCHECKED_CAST") val searchState = app.chat.ui2.SearchStateUpdater(recordingState as MutableState<Any?>, 12)
        val start = AnimationStartAction(jobs, level, onStop, scope, recordingState, animate)
        val stop = StopRecordingAction(jobs, scope, recordingState, animate, level)
        // The previous job in slot 0 is cancelled before the new one is stored, so the slot always
        // refers to the latest increment.
        val onStopHandler = { _: PointerInputChange, delta: Float ->  // ScrollLambda mode 2 (app/chat/actions, not in the build)
            jobs[0]?.cancel()
            jobs[0] = scope.launch { LevelIncrementer(level, delta).run() }
        }
        // A cancelled drag resets the level like an explicit stop
        receiver.detectVerticalDragGestures(
            onDragStart = searchState,
            onDragEnd = start,
            onDragCancel = stop,
            onVerticalDrag = onStopHandler,
        )
    }
}
