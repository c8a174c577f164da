/*
 * Forwards every argument unchanged and in the same order to ZoomableImageDialog, adding no state
 * or logic of its own.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect

@Composable
internal fun ZoomableImageDialogWrapper(
    items: List<ImageDialogItem>,
    index: Int,
    title: String,
    subtitle: String,
    sender: String,
    startRect: Rect,
    onTransform: (Rect) -> Unit,
    animated: Boolean,
    extras: List<Any?>,
    onDismiss: () -> Unit,
) {
    ZoomableImageDialog(items, index, title, subtitle, sender, startRect, onTransform, animated, extras, onDismiss)
}
