/*
 * Runs one editor drag step from two stored LongRefs and the editor state: indices 0 and 1 update
 * the drag, and 2 and every other index end it.
 */
package app.chat.actions

import kotlin.jvm.internal.Ref.LongRef

class ActionRunnable(
    @JvmField val first: LongRef,
    @JvmField val state: EditorState,
    @JvmField val second: LongRef,
    @JvmField val caseIndex: Int,
) : () -> Unit {

    /**
     * Swaps the argument order so the editor state sits between the two refs.
     */
    constructor(
        first: LongRef,
        second: LongRef,
        state: EditorState,
        caseIndex: Int,
    ) : this(first, state, second, caseIndex)

    override fun invoke() {
        when (caseIndex) {
            0 -> EditorState.updateDrag(state, first, second)
            1 -> EditorState.updateDrag(state, first, second)
            2 -> EditorState.endDrag(state, first, second)
            else -> EditorState.endDrag(state, first, second)
        }
    }
}
