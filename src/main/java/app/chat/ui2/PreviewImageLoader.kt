/*
 * Extracts video frames into a Compose state that backs a preview strip. load must run in a
 * coroutine: extraction happens on Dispatchers.IO, and the list is written to target after control
 * returns to the caller's context.
 */
package app.chat.ui2

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewImageLoader(
    private val context: Context,
    private val uri: Uri,
    private val stripHeight: Dp,
    private val density: Density,
    private val target: MutableState<List<ImageBitmap?>>,
    private val durationMs: Long,
) {
    suspend fun load() {
        // A non-positive duration leaves target unchanged.
        if (durationMs <= 0) return
        val px = with(density) { stripHeight.roundToPx() }
        val bmp = withContext(Dispatchers.IO) {
            VideoFrameExtractCoroutine(context, uri, durationMs, px).extract(this)
        }
        target.value = bmp
    }
}
