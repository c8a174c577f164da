/*
 * Continuation for the suspending EditorState.trackHandleDrag. On resume it stores the outcome,
 * sets the sign bit of labelBits and calls trackHandleDrag again, passing itself as the
 * continuation. The owner, refs and handle fields give that resumed call a place to keep values
 * across suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat.actions

import app.chat.text.Handle
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class ScrollContinuation(
    val owner: EditorState,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var target: EditorState? = null

    var startValue: Ref.LongRef? = null

    var endValue: Ref.LongRef? = null

    var result: Handle? = null

    var labelBits: Int = 0

    var resultValue: Any? = null

    /**
     * The null and false arguments are passed unchanged on every resume; only this continuation
     * carries state.
     */
    override fun invokeSuspend(outcome: Result<Any?>): Any? {
        resultValue = outcome
        labelBits = labelBits or Int.MIN_VALUE
        return EditorState.trackHandleDrag(owner, null, false, this)
    }
}
