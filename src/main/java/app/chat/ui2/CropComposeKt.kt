/*
 * Renders a tappable pill-shaped label for crop actions: white 13sp text on a translucent white
 * fill, clipped to an 18dp rounded shape.
 */
package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CropActionChip(
    label: String,
    onClick: () -> Unit,
) {
    // Clip comes before background and clickable, so the fill and the touch feedback follow the
    // rounded shape. Padding comes last, so the whole padded area responds to taps.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(
            text = label,
            color = Color.White,
            fontSize = 13.sp,
        )
    }
}
