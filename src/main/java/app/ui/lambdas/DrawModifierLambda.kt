/*
 * Implements several draw and semantics blocks as one function object whose type selects the
 * behavior, all reading a single Long. Types 0, 3 and 4 treat that Long as a packed color, types 1
 * and 2 as a progress count, and the final case as a packed offset. Types 2 and 4 run in a cache
 * draw scope and register a content drawing block; type 2 wraps a new type 1 instance carrying the
 * same value.
 */
package app.ui.lambdas

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.foundation.text.selection.createHandleImage
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * p1 must be the scope the chosen case casts to: DrawScope for 0 and 3, ContentDrawScope for 1,
 * CacheDrawScope for 2 and 4, SemanticsPropertyReceiver otherwise.
 */
class DrawModifierLambda(
    val param1: Long,
    // Selects which drawing or semantics block invoke() runs
    val type: Int
) : (Any?) -> Any? {
    /**
     * Creates a type 0 line-drawing instance whose color is param1.
     */
    constructor(param1: Long, secondary: Long, tertiary: Long, quaternary: Long) : this(param1, 0)

    override fun invoke(p1: Any?): Any? {
        return when (type) {
            0 -> {
                val drawScope: DrawScope = p1 as DrawScope
                val isRtl = drawScope.layoutDirection == LayoutDirection.Rtl
                val start = Offset(0f, drawScope.center.y)
                val end = Offset(drawScope.size.width, drawScope.center.y)
                // The endpoints swap for right-to-left layout.
                val brushStart = if (isRtl) end else start
                val brushEnd = if (!isRtl) end else start
                with(drawScope) { SliderThumbs.trackOffset.toPx() }
                val strokeWidth = with(drawScope) { TrackSizes.strokeWidth.toPx() }
                // Round caps reach half a stroke past each endpoint, so with endpoints at 0 and
                // the full width they extend beyond both edges.
                drawScope.drawLine(Color(param1.toULong()), brushStart, brushEnd, strokeWidth, StrokeCap.Round)
                brushStart.x
                brushEnd.x
                brushStart.x
                Unit
            }
            1 -> {
                val drawScope = p1 as ContentDrawScope
                // Content is drawn first so the arc lies on top of it.
                drawScope.drawContent()
                val diameter = with(drawScope) { 5.dp.toPx() }
                val radius = diameter / 2f
                // Example: param1 30000 gives 0.5, a half ring; values at or above 60000 give a
                // full ring and negative values none.
                val fraction = (param1 / 60_000.0f).coerceIn(0.0f, 1.0f)
                val color = Color.White
                val stroke = Stroke(width = diameter, cap = StrokeCap.Round)
                // Insetting by half the stroke and shrinking the box by the full stroke keeps the
                // stroked ring inside the bounds.
                val offset = Offset(radius, radius)
                // Starts at -90 degrees, the top, and sweeps clockwise.
                drawScope.drawArc(
                    color,
                    -90f,
                    fraction * 360f,
                    false,
                    offset,
                    Size(drawScope.size.width - diameter, drawScope.size.height - diameter),
                    style = stroke
                )
                Unit
            }
            2 -> {
                val cacheDrawScope = p1 as CacheDrawScope
                // Returns the DrawResult from onDrawWithContent, which a cache draw block must
                // produce.
                cacheDrawScope.onDrawWithContent(DrawModifierLambda(param1, 1) as ContentDrawScope.() -> Unit)
            }
            3 -> {
                val drawScope: DrawScope = p1 as DrawScope
                val size = drawScope.size
                val lineWidth = with(drawScope) { 2.dp.toPx() }
                // Draws a 2dp-wide bar at the left edge over the full height, whatever the layout
                // direction.
                drawScope.drawRect(Color(param1.toULong()), size = Size(lineWidth, size.height))
                Unit
            }
            4 -> {
                val cacheDrawScope: CacheDrawScope = p1 as CacheDrawScope
                val radius = cacheDrawScope.size.width / 2f
                val image = cacheDrawScope.createHandleImage(radius)
                // SrcIn keeps the image's shape and fills it with the param1 color.
                val colorFilter = BlendModeColorFilter(Color(param1.toULong()), BlendMode.SrcIn)
                cacheDrawScope.onDrawWithContent(HandleDrawLambda(radius, image, colorFilter, 3))
            }
            else -> {
                val semantics = p1 as SemanticsPropertyReceiver
                val stateKey = SelectionHandleInfoKey
                val handle = Handle.Cursor
                // Publishes a cursor handle at the offset unpacked from param1, anchored in the
                // middle and marked visible.
                semantics[stateKey] = SelectionHandleInfo(handle, Offset(param1), SelectionHandleAnchor.Middle, true)
                Unit
            }
        }
    }
}
