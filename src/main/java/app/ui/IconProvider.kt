/*
 * Holds shared function values: two builders that return a new 16×16 white vector image on each
 * call, one from a single outline and one from four filled shapes, plus lambdas with fixed
 * results. Since they live in an object, every caller gets the same lambda instances.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

/**
 * Shared lambdas: builders for the channel and group glyphs, plus lambdas with constant results.
 */
object IconProvider {
    /**
     * Each call runs the builder again, so a caller that needs one image across calls must keep
     * the result itself.
     */
    val SLOT_0: () -> ImageVector = {
        ImageVector.Builder(
            name = "ChannelGlyph",
            defaultWidth = 16.dp,
            defaultHeight = 16.dp,
            viewportWidth = 16f,
            viewportHeight = 16f
        ).addPath(
            fill = SolidColor(Color.White),
            pathData = PathBuilder().apply {
                // The outline starts at the top right, runs left to x = 3.2, rounds the left side
                // between y 5.4 and 10.6, drops a short tab down to y = 14.5, then runs back to
                // (14.0, 12.2).
                moveTo(14.0f, 3.2f)
                curveTo(14.0f, 2.5f, 13.3f, 2.1f, 12.7f, 2.4f)
                lineTo(6.5f, 5.4f)
                horizontalLineTo(3.2f)
                curveTo(2.0f, 5.4f, 1.0f, 6.4f, 1.0f, 7.6f)
                verticalLineTo(8.4f)
                curveTo(1.0f, 9.6f, 2.0f, 10.6f, 3.2f, 10.6f)
                horizontalLineTo(3.7f)
                lineTo(4.4f, 13.9f)
                curveTo(4.5f, 14.3f, 4.8f, 14.5f, 5.2f, 14.5f)
                horizontalLineTo(6.4f)
                curveTo(6.8f, 14.5f, 7.2f, 14.1f, 7.1f, 13.7f)
                lineTo(6.5f, 10.6f)
                lineTo(12.7f, 13.0f)
                curveTo(13.3f, 13.3f, 14.0f, 12.9f, 14.0f, 12.2f)
                // close() adds the straight right edge from (14.0, 12.2) back up to the start at
                // (14.0, 3.2).
                close()
            }.nodes
        ).build()
    }

    /**
     * Each of the four shapes is its own path with its own white fill, drawn in the order added.
     */
    val SLOT_1: () -> ImageVector = {
        ImageVector.Builder(
            name = "GroupGlyph",
            defaultWidth = 16.dp,
            defaultHeight = 16.dp,
            viewportWidth = 16f,
            viewportHeight = 16f
        ).apply {
            // Left head
            addPath(
                fill = SolidColor(Color.White),
                pathData = mutableListOf<PathNode>().apply {
                    // Raw PathNode lists and PathBuilder output are both List<PathNode>, so either
                    // form works for addPath. Four curves pass through (8.1, 5.0), (5.5, 2.4) and
                    // (2.9, 5.0) and return to (5.5, 7.6), a closed loop 5.2 units across centred
                    // on (5.5, 5.0).
                    add(PathNode.MoveTo(5.5f, 7.6f))
                    add(PathNode.CurveTo(7.1f, 7.6f, 8.1f, 6.6f, 8.1f, 5.0f))
                    add(PathNode.CurveTo(8.1f, 3.4f, 7.1f, 2.4f, 5.5f, 2.4f))
                    add(PathNode.CurveTo(3.9f, 2.4f, 2.9f, 3.4f, 2.9f, 5.0f))
                    add(PathNode.CurveTo(2.9f, 6.6f, 3.9f, 7.6f, 5.5f, 7.6f))
                    add(PathNode.Close)
                }
            )
            // Right head
            addPath(
                fill = SolidColor(Color.White),
                pathData = mutableListOf<PathNode>().apply {
                    // Same four-curve loop, smaller: 4.2 units across, centred on (11.2, 5.5).
                    add(PathNode.MoveTo(11.2f, 7.6f))
                    add(PathNode.CurveTo(12.5f, 7.6f, 13.3f, 6.7f, 13.3f, 5.5f))
                    add(PathNode.CurveTo(13.3f, 4.3f, 12.5f, 3.4f, 11.2f, 3.4f))
                    add(PathNode.CurveTo(9.9f, 3.4f, 9.1f, 4.3f, 9.1f, 5.5f))
                    add(PathNode.CurveTo(9.1f, 6.7f, 9.9f, 7.6f, 11.2f, 7.6f))
                    add(PathNode.Close)
                }
            )
            // Left body
            addPath(
                fill = SolidColor(Color.White),
                pathData = PathBuilder().apply {
                    // Spans x 1.0 to 10.0, starting 0.8 below the head, with bottom corners
                    // rounded by about 0.6 and a flat base at y = 14.0.
                    moveTo(5.5f, 8.4f)
                    curveTo(3.0f, 8.4f, 1.0f, 10.0f, 1.0f, 12.0f)
                    verticalLineTo(13.4f)
                    curveTo(1.0f, 13.7f, 1.3f, 14.0f, 1.6f, 14.0f)
                    horizontalLineTo(9.4f)
                    curveTo(9.7f, 14.0f, 10.0f, 13.7f, 10.0f, 13.4f)
                    verticalLineTo(12.0f)
                    curveTo(10.0f, 10.0f, 8.0f, 8.4f, 5.5f, 8.4f)
                    close()
                }.nodes
            )
            // Right body
            addPath(
                fill = SolidColor(Color.White),
                pathData = PathBuilder().apply {
                    // Starts at y 8.6 and tucks its left edge in at x 9.7 near the top and 10.9 at
                    // the base, while the right edge runs at x 15.0.
                    moveTo(11.2f, 8.6f)
                    curveTo(10.7f, 8.6f, 10.2f, 8.7f, 9.7f, 8.8f)
                    curveTo(10.5f, 9.6f, 11.0f, 10.7f, 11.0f, 12.0f)
                    verticalLineTo(13.6f)
                    curveTo(11.0f, 13.7f, 11.0f, 13.9f, 10.9f, 14.0f)
                    horizontalLineTo(14.4f)
                    curveTo(14.7f, 14.0f, 15.0f, 13.7f, 15.0f, 13.4f)
                    verticalLineTo(12.2f)
                    curveTo(15.0f, 10.3f, 13.3f, 8.6f, 11.2f, 8.6f)
                    close()
                }.nodes
            )
        }.build()
    }

    /**
     * Always returns 1f.
     */
    val SLOT_2: () -> Float = { 1f }

    /**
     * Always returns false.
     */
    val SLOT_3: () -> Boolean = { false }

    /**
     * SLOT_4 through SLOT_9 are six separate callbacks; each only returns Unit.
     */
    val SLOT_4: () -> Unit = {
        Unit
    }

    val SLOT_5: () -> Unit = {
        Unit
    }

    val SLOT_6: () -> Unit = {
        Unit
    }

    val SLOT_7: () -> Unit = {
        Unit
    }

    val SLOT_8: () -> Unit = {
        Unit
    }

    val SLOT_9: () -> Unit = {
        Unit
    }
}
