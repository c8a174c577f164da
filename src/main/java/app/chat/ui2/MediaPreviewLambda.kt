/*
 * Stores the arguments for one trimStrip call and replays them unchanged when invoked inside
 * composition, so the strip can be passed around as an object before it is drawn.
 */
package app.chat.ui2

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class MediaPreviewLambda(
    private val uri: Uri,
    private val sizeBytes: Long,
    private val range: ClosedFloatingPointRange<Float>,
    private val onRangeChange: (Float) -> Unit,
    private val onLongClick: (Float) -> Unit,
    private val selected: Boolean,
    private val durationMs: Long,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        trimStrip(
            uri = uri,
            sizeBytes = sizeBytes,
            range = range,
            onRangeChange = onRangeChange,
            onLongClick = onLongClick,
            selected = selected,
            durationMs = durationMs,
            modifier = modifier
        )
    }
}
