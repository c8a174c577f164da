package app.chat.ui2

import androidx.navigation.serialization.RouteBuilder
import androidx.compose.foundation.text.TextFieldSize
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Constraints
import androidx.navigation.CollectionNavType
import androidx.navigation.NavType
import kotlinx.serialization.KSerializer

/**
 * Shared three-argument lambda; [kind] selects which behaviour runs on [state].
 */
class MultiCaseLambda(
    val kind: Int,
    val state: Any
) : Function3<Any, Any, Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any, second: Any, third: Any): Any = when (kind) {
        // Measures without minimum size and offsets the content by the distance between the text's baselines
        0 -> {
            val scopeMeas = first as MeasureScope
            val measMeas = second as Measurable
            val constMeas = third as Constraints
            // The minimum size is dropped so the content can be narrower than its slot. The gap
            // that remains is then used as the horizontal offset.
            val plc = measMeas.measure(constMeas.copy(minWidth = 0, minHeight = 0))
            val layAl = plc[FirstBaseline]
            // If the content has no first baseline, its height is used as the baseline.
            val layPl = if (layAl == AlignmentLine.Unspecified) plc.height else layAl
            // If there is no text layout yet, the height is used. The baseline offset is then 0
            // whenever the content also has no first baseline.
            val pl = (state as MutableState<TextLayoutResult?>).value?.lastBaseline?.toInt() ?: plc.height
            val iconsPl = (constMeas.maxWidth - plc.width).coerceAtLeast(minimumValue = 0)
            // For example, a text last baseline of 40 and a content baseline of 30 shift the
            // content down by 10.
            val baselineOffset = pl - layPl
            scopeMeas.layout(plc.width, plc.height) {
                plc.placeRelative(iconsPl, baselineOffset)
            }
        }
        // Adds a route argument as a path segment or, for collections and optional elements, as a query parameter
        1 -> {
            val index = (first as Number).toInt()
            val arg = second as String
            val type = third as NavType<*>
            val holder = state as RouteBuilder<*>
            // Collection types and optional elements cannot be path segments, so they are added
            // through holder.addQuery. Every other argument is appended to the route as "/{name}".
            if (type is CollectionNavType<*> || (holder.serializer as KSerializer<*>).descriptor.isElementOptional(index))
                holder.addQuery(arg, "{$arg}")
            else
                holder.pathArgs += "/{$arg}"
            Unit
        }
        // Measures with the incoming constraints and lays out at the measured size
        2 -> {
            val scopeFixed = first as MeasureScope
            val plcFixed = (second as Measurable).measure(third as Constraints)
            val wFixed = plcFixed.width
            val hFixed = plcFixed.height
            scopeFixed.layout(wFixed, hFixed) {
                plcFixed.place(0, 0)
            }
        }
        // Measures with the incoming constraints and lays out at the measured size
        3 -> {
            val scopeSide = first as MeasureScope
            val plcSide = (second as Measurable).measure(third as Constraints)
            val wSide = plcSide.width
            val hSide = plcSide.height
            scopeSide.layout(wSide, hSide) {
                plcSide.place(0, 0)
            }
        }
        // Reports the position of the change that triggered the gesture
        4 -> {
            val pointerTap = second as PointerInputChange
            (state as (Offset) -> Unit).invoke(pointerTap.position)
        }
        // Forwards zoom, pan and rotation changes to the latest transformation callback
        5 -> {
            val zoomChange = (first as Number).toFloat()
            val panChange = second as Offset
            val rotationChange = (third as Number).toFloat()
            (state as State<(Float, Offset, Float) -> Unit>).value.invoke(zoomChange, panChange, rotationChange)
        }
        // Measures with a minimum size taken from the state, kept within the incoming constraints
        else -> {
            val scopeScroll = first as MeasureScope
            val measScroll = second as Measurable
            val constScroll = third as Constraints
            val currentSize = (state as TextFieldSize).minSize
            val plcScroll = measScroll.measure(
                constScroll.copy(
                    minWidth = currentSize.width.coerceIn(constScroll.minWidth, constScroll.maxWidth),
                    minHeight = currentSize.height.coerceIn(constScroll.minHeight, constScroll.maxHeight),
                )
            )
            val wScroll = plcScroll.width
            val hScroll = plcScroll.height
            scopeScroll.layout(wScroll, hScroll) {
                plcScroll.placeRelative(0, 0)
            }
        }
    }
}
