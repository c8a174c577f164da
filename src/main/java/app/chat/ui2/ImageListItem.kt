/*
 * Draws one thumbnail in a lazy row. The image at the given index is loaded with Coil's AsyncImage
 * and cropped to a rounded square. It is enlarged and outlined when its index matches
 * selectedIndex, and a tap reports that index through onClick.
 */
package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

internal class ImageListItem(
    private val items: List<String>,
    private val selectedIndex: Int,
    private val onClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] is passed through MediaUrlUtils.documentExtensions and the result becomes
        // the image model; index must lie within items.
        val path = MediaUrlUtils.documentExtensions(items[index])
        val isSelected = index == selectedIndex
        val cornerRadius = 6.dp
        // The selected thumbnail is 52 dp with a 2 dp white border and the others are 44 dp. Both
        // the clip and the border use the same 6 dp corner shape, so the border follows the
        // clipped outline.
        val modifier = Modifier
            .size(if (isSelected) 52.dp else 44.dp)
            .clip(RoundedCornerShape(cornerRadius))
            .then(
                if (isSelected) Modifier.border(2.dp, Color.White, RoundedCornerShape(cornerRadius)) else Modifier
            )
        // Keyed on onClick and index, so the same click lambda is kept across recompositions until
        // either one changes.
        val clickAction = remember(onClick, index) { { onClick(index) } }

        Box(modifier.clickableItem(clickAction)) {
            AsyncImage(
                model = path,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Dim the thumbnails that are not selected
            if (!isSelected) {
                // Drawn after the image, so the overlay sits on top of it.
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f), RectangleShape))
            }
        }
    }
}
