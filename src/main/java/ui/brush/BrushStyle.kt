/*
 * Brush pairing a shader brush with an alpha; its color is always the unspecified color value, as
 * a Long.
 */
package ui.brush

import androidx.compose.ui.graphics.Brush as GraphicsBrush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush

data class BrushStyle(val value: ShaderBrush, override val alpha: Float) : Brush {

    override val brush: GraphicsBrush
        get() = value

    override val color: Long get() = Color.Unspecified.value.toLong()
}
