/*
 * Dispatches one of three one-argument callbacks on a fixed mode: moving an editor's selection
 * handle, starting a recording after a long press, or popping a back-stack entry. Each public
 * constructor fixes the mode and puts its arguments into the same generic slots (first, second,
 * third, reverse, extraCursor), but in a different order per mode. invoke casts those slots back
 * to the types for its mode, so a slot must hold what its mode expects or the cast throws.
 */
package app.chat.actions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.chat.navigation.BackStackEntry
import app.chat.navigation.ChatNavigator
import app.chat.selection.HandleGeometry
import app.chat.text.Handle
import app.media.RecordingState
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Private, so a mode can only be paired with the slot layout its public constructor sets up.
 */
class ScrollCallback private constructor(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val reverse: Boolean,
    val extraCursor: Any?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Mode 0 slots: editor goes to first, the first ref to second, the second ref to third, the
     * handle to extraCursor and the flag to reverse.
     */
    constructor(
        editor: EditorState,
        first: Ref.LongRef,
        second: Ref.LongRef,
        handle: Handle,
        boolean: Boolean,
    ) : this(
        0,
        editor,
        first,
        second,
        boolean,
        handle,
    )

    /**
     * Mode 1 slots: the press-start MutableState goes to first, the recorder to second, the
     * Function3 to third, the enabling State to extraCursor and the flag to reverse.
     */
    constructor(
        recordingState: RecordingState,
        boolean: Boolean,
        function3: Function3<*, *, *, *>,
        mutableState: MutableState<*>,
        state: State<*>,
    ) : this(
        1,
        mutableState,
        recordingState,
        function3,
        boolean,
        state,
    )

    /**
     * Mode 2 slots: the navigator goes to first, the two boolean refs to second and third, and the
     * saved-state deque to extraCursor.
     */
    constructor(
        ref1: Ref.BooleanRef,
        ref2: Ref.BooleanRef,
        navigator: ChatNavigator,
        boolean: Boolean,
        savedStates: ArrayDeque<*>,
    ) : this(
        2,
        navigator,
        ref1,
        ref2,
        boolean,
        savedStates,
    )

    /**
     * Only mode 2 reads p1. Every mode returns Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val editorState = first as EditorState
                // Adjusts the handle position chosen by reverse, then uses the same packed value
                // for both the ref and the handle update.
                val packed = HandleGeometry.adjustedPosition(editorState.handlePosition(reverse))
                (second as Ref.LongRef).element = packed
                editorState.updateHandle(extraCursor as Handle, packed)
                (third as Ref.LongRef).element = 0L
                editorState.lastDragIndex = -1
            }
            1 -> {
                // Acts only once the press has lasted at least 400 ms
                val startedAt = ((first as MutableState<*>).value as Number).toLong()
                // With startedAt = 1000, a call at 1399 does nothing, while a call at 1400 or
                // later starts recording only if the State also holds true.
                if (System.currentTimeMillis() - startedAt >= 400L &&
                    (extraCursor as State<*>).value as Boolean
                ) {
                    (second as RecordingState).startRecording(reverse, third as Function3<*, *, *, *>)
                }
            }
            else -> {
                // Any mode other than 0 or 1 lands here, and p1 must be a BackStackEntry. Both
                // refs are set to true before popEntry runs, so they stay true even if popEntry
                // throws.
                val entry = p1 as BackStackEntry
                (second as Ref.BooleanRef).element = true
                (third as Ref.BooleanRef).element = true
                (first as ChatNavigator).popEntry(entry, reverse, extraCursor as ArrayDeque<*>)
            }
        }
        return Unit
    }
}
