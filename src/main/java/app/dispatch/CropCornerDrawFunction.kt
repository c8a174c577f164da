package app.dispatch

import androidx.compose.runtime.MutableIntState
import app.ui.KeyboardFocusHelper
import app.ui.RichEditText

/**
 * One single-argument callback class serving several call sites, chosen by [kind]:
 * 14 opens a direct chat with the given user id through the wrapped 3-argument navigation
 * callback; 15 stores a measured height in pixels; 16 is the composer view's release, which
 * detaches the released view from the keyboard helper.
 */
class CropCornerDrawFunction(private val kind: Int, private val target: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // Only the first argument of the navigation callback is filled; the other two are
            // passed as null.
            14 -> (target as (Any?, Any?, Any?) -> Unit).invoke(value, null, null)
            // Any Number is accepted; a fractional value is truncated toward zero.
            15 -> (target as MutableIntState).intValue = (value as Number).toInt()
            else -> {
                // Every kind other than 14 and 15 lands here. The helper is cleared only while it
                // still holds this view, so releasing an older view does not detach a newer one.
                val helper = target as KeyboardFocusHelper
                if (helper.view === value as RichEditText?) helper.view = null
            }
        }
    }
}
