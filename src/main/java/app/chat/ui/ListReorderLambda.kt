/*
 * Applies a two-argument update to one shared MutableState, with kind choosing the update. Kind 0
 * moves a list item, kinds 1 and 3 set a CropTransformState rotation, kind 2 sets its scale, and
 * any other kind stores a plain float. Only kind 0 reads the second argument.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import app.chat.ui2.CropTransformState

final class ListReorderLambda(
    val state: MutableState<Any?>,
    val kind: Int
) : Function2<Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val from = (first as Number).toInt()
                val to = (second as Number).toInt()
                val list = state.value as List<*>
                // Out-of-range or equal indices leave the state untouched. Moving 0 to 2 in [a, b,
                // c] gives [b, c, a].
                if (from in list.indices && to in list.indices && from != to) {
                    // A new list is assigned instead of changing the old one, so the state
                    // receives a distinct value.
                    val mutable = list.toMutableList()
                    mutable.add(to, mutable.removeAt(from))
                    state.value = mutable
                }
            }
            1 -> {
                state.value = (state.value as CropTransformState).copy(rotation = (first as Number).toFloat())
            }
            2 -> {
                state.value = (state.value as CropTransformState).copy(scale = (first as Number).toFloat())
            }
            3 -> {
                state.value = (state.value as CropTransformState).copy(rotation = (first as Number).toFloat())
            }
            else -> {
                state.value = (first as Number).toFloat()
            }
        }
    }
}
