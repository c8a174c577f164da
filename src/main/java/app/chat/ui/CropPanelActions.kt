package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import app.chat.ui2.CropTransformState

/**
 * The preview's crop button: enters crop mode once the photo's size is known (the image area then
 * sets up the page's frame on the fitted photo). The viewport and fitted sizes are those the frame
 * is set up from.
 */
class OpenCropAction(
    private val imageSize: MutableState<IntSize>,
    private val state: MutableState<CropTransformState>,
    @Suppress("unused") private val viewport: MutableState<Size>,
    @Suppress("unused") private val fitted: MutableState<Size>,
    private val cropping: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // IntSize.Zero means the photo's size is not known yet. The tap then does nothing, since
        // crop mode would have no fitted photo to set the frame on.
        if (imageSize.value != IntSize.Zero) cropping.value = true
    }
}

/** The straighten slider's value change: ClickHandler's kind (27 copies the rotation into the page's CropTransformState). */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun ValueChangeAction(state: MutableState<CropTransformState>, kind: Int): (Float) -> Unit =
    ClickHandler(state as MutableState<Any?>, kind)
