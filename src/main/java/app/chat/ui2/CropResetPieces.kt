package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.CoroutineScope

// Pieces of the crop reset (LaunchBlockLambda -> animateOffsetCoroutine -> StartPreviewCoroutine):
// four sibling animations (two of them the build's ProgressResetJob and AnimateToFullJob) bring the page's CropTransformState back to no edit in 280 ms.

/** The rotation from its value back to 0 (the build's ProgressResetJob over the state's rotation). */
fun rotationReset(from: Float, state: MutableState<CropTransformState>): suspend CoroutineScope.() -> Unit =
    { ProgressResetJob(from, CropFieldState(state, rotation = true)).run() }

/** The zoom from its value back to 1 (the build's AnimateToFullJob over the state's scale). */
fun scaleReset(from: Float, state: MutableState<CropTransformState>): suspend CoroutineScope.() -> Unit =
    { AnimateToFullJob(from, CropFieldState(state, rotation = false)).run() }

/** One Float field of the page's CropTransformState (rotation, else scale) as a state of its own. */
private class CropFieldState(private val state: MutableState<CropTransformState>, private val rotation: Boolean) : MutableState<Float> {
    /**
     * Every access goes through the page's whole CropTransformState. A write reads the current
     * value just before copying it with one field changed, so sibling animations writing other
     * fields are not undone.
     */
    override var value: Float
        get() = if (rotation) state.value.rotation else state.value.scale
        set(v) { state.value = if (rotation) state.value.copy(rotation = v) else state.value.copy(scale = v) }
    /**
     * This lets the field state be destructured into value and setter, like any MutableState.
     */
    override fun component1(): Float = value
    override fun component2(): (Float) -> Unit = { value = it }
}

/** One frame of ProgressAnimation: the first commit's OffsetStateUpdater over the offset it started from (packed). */
fun ProgressStep(offset: Long, state: MutableState<CropTransformState>): (Float, Float) -> Unit = OffsetStateUpdater(unpackOffset(offset), state)

/** The untouched frame: the fitted photo (fittedWidth x fittedHeight) centred in the viewport, normalized. */
fun fitBounds(viewWidth: Float, viewHeight: Float, fittedWidth: Float, fittedHeight: Float): Rect =
    centeredCropRect(viewWidth, viewHeight, fittedWidth, fittedHeight)

/** Size state reads in the form animateOffsetCoroutine calls them (viewport, fitted photo). */
object SizeStateAccess {
    // Both read the same way; the two names match animateOffsetCoroutine's two call sites,
    // viewport and fitted photo.
    fun readSize(state: MutableState<Size>): Size = state.value
    fun readBoxSize(state: MutableState<Size>): Size = state.value
}
