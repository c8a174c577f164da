/*
 * Draws one thumbnail in the attachment strip: a 58dp rounded image cropped to fill, a colored
 * border when its index equals the shared selection state, and a small dark circular badge showing
 * its 1-based position. Taps write the index into that MutableIntState, so every cell in the row
 * reads and writes the same selection, while other pointer input is passed to
 * AttachmentGestureHandler together with the uri list and the content callback.
 */
package app.chat.ui2

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * Holds what one cell needs: items is indexed for this cell's own uri, uris is the list handed to
 * the gesture handler, and state holds the selected index shared by all cells.
 */
class AttachmentRowItem(
    private val items: List<Uri>,
    private val color: Color,
    private val uris: List<Uri>,
    private val content: (Uri, Int) -> Unit,
    private val state: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val uri = this.items[index]
        // Keyed on the uri, so it starts again at 0f whenever this slot shows a different uri; the
        // same state object is handed to the gesture handler below.
        val removingProgress = androidx.compose.runtime.remember(uri) { androidx.compose.runtime.mutableFloatStateOf(0f) }
        // The selected attachment gets a colored border
        val itemModifier = androidx.compose.ui.Modifier
            .size(58.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(
                width = if (state.intValue == index) 2.dp else 0.dp,
                color = if (state.intValue == index) color else Color.Transparent,
                shape = RoundedCornerShape(10.dp)
            )
            .pointerInput(uri, index, uris.size) {
                // The pointerInput block restarts when uri, index or the list size changes, so the
                // handler never keeps a stale index or list after attachments are added or
                // removed.
                AttachmentGestureHandler(removingProgress, index, uris, content, state).invoke(this)
            }
            .clickable { state.intValue = index }
        Box(modifier = itemModifier) {
            AsyncImage(
                model = uri,
                contentDescription = "Вложение ${index + 1}",
                modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Position badge in the top-end corner
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(3.dp)
                    .size(18.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.68f)),
                contentAlignment = Alignment.Center
            ) {
                // A line height equal to the font size and no font padding keep the single number
                // centered inside the 18dp circle; the third item shows 3.
                androidx.compose.material.Text(
                    text = (index + 1).toString(),
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        lineHeight = 10.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )
            }
        }
    }
}
