package ui.brush

import graphics.Color
import graphics.GraphicsBrush
import graphics.ShaderBrush

data class BrushStyle(val value: ShaderBrush, override val alpha: Float) : Brush {

    override val brush: GraphicsBrush
        get() = value

    /**
     * The look comes from the shader, so the solid color is always unspecified.
     */
    override val color: Long get() = Color.Unspecified
}
