/*
 * Draws a translucent black top bar over a media viewer, built entirely from values fixed at
 * construction. Invoking it with an AnimatedVisibilityScope composes a column with three parts: a
 * black spacer the height of the status bar, then a 72 dp row holding a leading 48 dp button bound
 * to onClick, then a weighted title column and a trailing button. The trailing button passes
 * context and the normalized URL of items[pageIndex] to handleMediaAction, so pageIndex must be a
 * valid index into items.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R

/**
 * Top bar shown over the media viewer: a leading button, the title with
 * page information and an action for the item of the current page.
 */
class ViewerOverlay(
    private val sheetOffset: Float,
    private val colorSet: Animatable<Float, AnimationVector1D>,
    private val onClick: () -> Unit,
    private val items: List<String>,
    private val pageIndex: Int,
    private val context: Context,
    private val `name`: String?,
    private val pageCount: Int,
    private val pageLabel: String?,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The translation is -sheetOffset × colorSet.value. For example, with sheetOffset 300 and
        // the animatable at 0.5, the bar sits 150 px higher, and at 0 it is in place. The block is
        // remembered per sheetOffset and colorSet, and it reads colorSet.value inside the layer,
        // so animation frames change the layer without recomposing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer(
                    remember<GraphicsLayerScope.() -> Unit>(sheetOffset, colorSet) {
                        { translationY = -sheetOffset * colorSet.value }
                    }
                )
                .background(
                    Color.Black.copy(alpha = 0.82f),
                    RectangleShape
                )
        ) {
            // Status bar spacer
            Spacer(
                modifier = Modifier
                    .windowInsetsTopHeight(WindowInsets.statusBars)
                    .background(Color.Black, RectangleShape)
            )

            // Top bar content: close icon + title
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Close (X) icon
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(onClick = onClick),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        tint = Color.White
                    )
                }

                // Weight 1 gives this column the width left over after the two 48 dp buttons. A
                // null name falls back to R.string.android_photo, shown on one line.
                Column(modifier = Modifier.weight(1f)) {
                    // Photo title + page indicator
                    Text(
                        text = name ?: stringResource(R.string.android_photo),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )

                    // With more than one page, the indicator uses a 1-based position. For example,
                    // pageIndex 2 of 5 passes 3 and 5 to R.string.chat_media_page_count. Otherwise
                    // pageLabel is used.
                    val pageInfo = if (pageCount > 1) {
                        stringResource(
                            R.string.chat_media_page_count,
                            pageIndex + 1,
                            pageCount
                        )
                    } else pageLabel

                    // A null, empty or blank result drops the second line and leaves only the
                    // title.
                    if (!pageInfo.isNullOrBlank()) {
                        Text(
                            text = pageInfo,
                            color = Color.White.copy(alpha = 0.68f),
                            fontSize = 13.sp
                        )
                    }
                }

                // Action for the item of the current page
                val normalizedUrl = normalizeMediaUrl(items[pageIndex])
                val ctx = context
                // Remembered per context and URL, so the click lambda is rebuilt only when the
                // current page's item changes.
                val onAction = remember(ctx, normalizedUrl) {
                    { handleMediaAction(ctx, normalizedUrl) }
                }
                // Mirrors the leading button's 48 dp clickable box.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(onClick = onAction),
                    contentAlignment = Alignment.Center
                ) {
                    // This icon has a content description from
                    // R.string.common_export_delete_short, unlike the leading icon, whose
                    // description is null.
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = stringResource(R.string.common_export_delete_short),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
