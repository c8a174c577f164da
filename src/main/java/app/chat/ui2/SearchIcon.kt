/*
 * Draws a search icon centered in a 48 dp box that responds to taps through pressScaleClick.
 */
package app.chat.ui2

import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun SearchIcon(tint: Color, onClick: () -> Unit) {
    // The 48 dp box sets the touch area; the icon is centered inside it.
    Box(modifier = pressScaleClick(Modifier.size(48.dp), onClick, null, null, 0f, 126), contentAlignment = Alignment.Center) {
        // contentDescription is null, so the icon gives accessibility services no label.
        Icon(imageVector = Icons.Filled.Search, contentDescription = null, tint = tint)
    }
}
