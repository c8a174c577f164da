package app.chat.ui2

import coroutines.ScopeBuilders
import geometry.Bounds
import geometry.Dimensions
import runtime.MutableState

/**
 * The crop rect is computed only after runScoped returns, from sizes read from width and height at
 * that point.
 */
suspend fun animateOffsetCoroutine(startOffset: Float, target: MutableState, offsetY: Float, duration: Long, size: Bounds, width: MutableState, height: MutableState) {
    ScopeBuilders.runScoped({ startPreviewCoroutine(startOffset, target, offsetY, duration, size, width, height) })
    val firstWidth = Dimensions.width(SizeStateAccess.readSize(width))
    // Width is read through SizeStateAccess while height unpacks the raw packed value; both come
    // from the same width state.
    val firstHeight = Dimensions.height((width.value as Dimensions).packed)
    val secondWidth = Dimensions.width(SizeStateAccess.readBoxSize(height))
    val cropRect = CropComposeKt.cropRectForAspect(firstWidth, firstHeight, secondWidth, Dimensions.height((height.value as Dimensions).packed))
    target.value = CropTransformState(cropRect = cropRect, cropInitialized = true)
}
