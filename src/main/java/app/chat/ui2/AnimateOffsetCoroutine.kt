/*
 * Runs StartPreviewCoroutine to completion, then reads the two size states and stores a
 * CropTransformState in target. It holds a rect from centeredCropRect and has cropInitialized set,
 * so target changes only after the preview step has finished.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun animateOffsetCoroutine(startOffset: Float, target: MutableState<Any?>, offsetY: Float, duration: Long, size: Rect, width: MutableState<Size>, height: MutableState<Size>) {
    // coroutineScope returns only once the preview block and every child it launches are done, so
    // the sizes read below come from after that step.
    @Suppress("UNCHECKED_CAST") coroutineScope { (StartPreviewCoroutine(startOffset, target, offsetY, duration, size, width, height, null) as suspend CoroutineScope.() -> Any?).invoke(this) }
    val firstWidth = SizeStateAccess.readSize(width).width
    val firstHeight = width.value.height
    val secondWidth = SizeStateAccess.readBoxSize(height).width
    val cropRect = centeredCropRect(firstWidth, firstHeight, secondWidth, height.value.height)
    target.value = CropTransformState(cropRect = cropRect, cropInitialized = true)
}
