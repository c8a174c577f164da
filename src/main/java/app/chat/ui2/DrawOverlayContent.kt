package app.chat.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

private fun ContentDrawScope.DrawOverlayContent(dim: Boolean, color: Color, alpha: Float) {
    // Content is drawn first so the tint covers it; dim forces black regardless of color.
    drawContent()
    // Tint the whole area on top of the drawn content
    drawRect((if (dim) Color.Black else color).copy(alpha = alpha))
}
