/*
 * One function object with two behaviours chosen by mode, each reading the untyped constructor
 * fields as different types. Mode 0 takes a username, reads a stored token and, when there is one,
 * launches a username-change request in the given scope, then clears a boolean state in either
 * case. Every other mode places an array of placeables as a column, each at a precomputed y and an
 * x taken from its alignment.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.RowColumnParentData
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import com.dranevio.messenger.network.TokenManager
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ViewerCallback(
    val context: Any?,
    val other: Any?,
    val page: Int,
    val state: Any?,
    val sizes: Any?,
    val mode: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            val username = p1 as String
            val context = context as Context
            val token = TokenManager(context).getToken()
            // A null token skips the request, but the flag below is still cleared.
            if (token != null) {
                val configuration = state as MutableState<Any?>
                val scope = other as CoroutineScope
                scope.launch(block = ChangeUsernameRequest(token, page, username, configuration, null))
            }
            (sizes as MutableState<Boolean>).value = false
            Unit
        }
        else -> {
            val measureResult = p1 as Placeable.PlacementScope
            val measurables = context as Array<Placeable?>
            var idx = 0
            for (measurable in measurables) {
                val next = idx + 1
                // Every entry must be non-null, because a null entry throws here.
                measurable!!
                val parentData = measurable.parentData as? RowColumnParentData
                val layoutDirection = (state as MeasureScope).layoutDirection
                val arrangement = other as ColumnMeasurePolicy
                val crossAxisAlignment = parentData?.crossAxisAlignment
                // Uses the child's own cross-axis alignment when its parent data sets one, and
                // otherwise the policy's horizontal alignment, both over the free width page minus
                // child width. For example, page 300 with width 100, centred, gives x = 100.
                val pa = if (crossAxisAlignment != null) {
                    crossAxisAlignment.align(page - measurable.width, layoutDirection, measurable, 0)
                } else {
                    arrangement.horizontalAlignment.align(0, page - measurable.width, layoutDirection)
                }
                with(measureResult) {
                    // y comes from sizes at the same index, so sizes needs at least as many
                    // entries as the array.
                    measurable.place(pa, (sizes as IntArray)[idx])
                }
                idx = next
            }
            Unit
        }
    }
}
