/*
 * Reacts to every element a flow emits with the branch picked by kind, casting state to the type
 * that branch needs, so a wrong kind and state pairing fails with ClassCastException on the first
 * element. Branches 0, 1 and 3 ignore the element itself, while 2, 4 and the fallback read it. Any
 * kind outside 0 to 4 takes the fallback.
 */
package app.dispatch

import androidx.compose.foundation.text.input.internal.CursorAnchorInfoController
import androidx.compose.foundation.text.input.internal.InputMethodManagerImpl
import android.os.Build
import android.view.View
import android.view.inputmethod.CursorAnchorInfo
import app.input.InputNodeChange
import app.input.InputNodeHolder
import app.input.InputNodeKind
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector whose reaction to each element is selected by [kind]; [state] is the object it acts on.
 */
class ActionCollector(val kind: Int, val state: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val manager = state as InputMethodManagerImpl
                // Below SDK 34 the handwriting call is skipped entirely, so kind 0 does nothing
                // for each element on older devices.
                if (Build.VERSION.SDK_INT >= 34) {
                    (manager.D() as android.view.inputmethod.InputMethodManager).startStylusHandwriting(manager.P as View)
                }
            }
            1 -> {
                val manager = state as InputMethodManagerImpl
                manager.restartInput()
            }
            2 -> {
                val info = value as CursorAnchorInfo
                val manager = (state as CursorAnchorInfoController).c
                manager.J().updateCursorAnchorInfo(manager.P as View, info)
            }
            3 -> {
                val store = state as androidx.datastore.core.SingleProcessDataStore
                if (store.h.K() !is androidx.datastore.core.Final) {
                    androidx.datastore.core.SingleProcessDataStore.e(store, true)
                }
            }
            4 -> {
                val change = value as InputNodeChange
                val holder = state as InputNodeHolder
                holder.change = change
                InputNodeHolder.refresh(holder, change.node.key, InputNodeKind.GENERAL)
            }
            else -> {
                // Any Number is accepted: an Int 2 becomes 2.0f and a Double 0.5 becomes 0.5f.
                val fraction = (value as Number).toFloat()
                (state as androidx.compose.ui.platform.MotionDurationScaleImpl).scaleFactor = fraction
            }
        }
    }
}
