/*
 * Shows an image filling the space given by a BoxWithConstraints and, while cropping is on, lets
 * the user pinch, pan and rotate it under an animated crop frame. Each composition measures the
 * available pixels, fits the image size into them and publishes that fit to containerSize and
 * fittedSize. The image's load callback writes its intrinsic size into imageSize, which changes
 * the fit and restarts the drag-offset effect. Gestures go to HandleTransform, and the resulting
 * ViewportTransform is written to cropRequest after composition, or null when not cropping.
 */
package app.chat.ui2

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImage
import kotlin.math.min
import motion.MotionTokens

/**
 * The plain values (cropRect, scale, dragOffset, rotation, flipHorizontal) are fixed per instance,
 * while the MutableState fields are shared with the caller and written from here.
 */
class ThumbnailContent(
    val uri: Uri,
    val imageSize: MutableState<IntSize>,
    val transformState: MutableState<CropTransformState>,
    val cropRect: Rect,
    val scale: Float,
    val dragOffset: Offset,
    val rotation: Float,
    val containerSize: MutableState<Size>,
    val fittedSize: MutableState<Size>,
    val cropping: MutableState<Boolean>,
    val flipScaleX: State<Float>,
    val flipHorizontal: Boolean,
    val cropRequest: MutableState<ViewportTransform?>
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val localDensity = LocalDensity.current
        // The constraints are converted to pixels so that every later size, fit and offset is in
        // the same unit as the image's intrinsic size.
        val parentWidthPx = localDensity.run { scope.maxWidth.toPx() }
        val parentHeightPx = localDensity.run { scope.maxHeight.toPx() }
        val srcSize = imageSize.value
        // Size of the image when fitted inside the available space.
        val aspectRatio = remember(srcSize, parentWidthPx, parentHeightPx) { if (srcSize != IntSize.Zero) {
            // Scales the image by the smaller of the two ratios so it fits both ways; for a
            // 2000x1000 image in a 1000x800 area, fit is min(0.5, 0.8) = 0.5, giving 1000x500.
            run {
                val imgW = srcSize.width
                val imgH = srcSize.height
                // Clamping to 1 only guards the divisions; the final Size still multiplies the raw
                // dimensions.
                val safeW = if (imgW < 1) 1 else imgW
                val safeH = if (imgH < 1) 1 else imgH
                val fit = min(parentWidthPx / safeW, parentHeightPx / safeH)
                Size(imgW * fit, imgH * fit)
            }
        } else Size(parentWidthPx, parentHeightPx)
        }
        // Runs after each successful composition, handing the current area and fitted size to
        // SizeOffsetUpdater along with the two shared size states.
        SideEffect(SizeOffsetUpdater(parentWidthPx, parentHeightPx, aspectRatio, containerSize, fittedSize))
        // Restarts whenever cropping starts or ends, or the uri, the image size or the available
        // area changes, so the drag offset is recomputed against the current fit.
        @Suppress("UNCHECKED_CAST") LaunchedEffect(cropping.value, uri, imageSize.value, parentWidthPx, parentHeightPx, aspectRatio, block = UpdateDragOffsetSuspend(parentWidthPx, parentHeightPx, aspectRatio.packedValue, cropping, imageSize, transformState, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
        // Each gesture step hands its zoom, pan and rotation deltas, together with the current
        // crop and fit, to HandleTransform.
        val transformableState = rememberTransformableState { zoomChange, panChange, rotationChange ->
            HandleTransform(cropRect, parentWidthPx, parentHeightPx, aspectRatio, scale, dragOffset, transformState, zoomChange, panChange, rotationChange)
        }
        // The scale, flip, offset and rotation layer and the gesture handler apply only while
        // cropping; otherwise the image is drawn plain at scale 1.
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
                .graphicsLayer(
                    scaleX = if (cropping.value) flipScaleX.value * scale else 1f,
                    scaleY = if (cropping.value) scale else 1f,
                    translationX = if (cropping.value) dragOffset.x else 0f,
                    translationY = if (cropping.value) dragOffset.y else 0f,
                    rotationZ = if (cropping.value) rotation else 0f
                )
                .then(if (cropping.value) Modifier.transformable(transformableState) else Modifier),
            onSuccess = { success ->
                val intrinsic = success.painter.intrinsicSize
                imageSize.value = IntSize(intrinsic.width.toInt(), intrinsic.height.toInt())
            },
            contentScale = ContentScale.Fit
        )
        // The crop frame fades and grows in from 94% over 220 ms and only fades out, over 160 ms.
        AnimatedVisibility(
            visible = cropping.value,
            enter = fadeIn(tween(220, easing = MotionTokens.EnterEasing))
                + scaleIn(tween(220, easing = MotionTokens.EnterEasing), initialScale = 0.94f),
            exit = fadeOut(tween(160, easing = MotionTokens.ExitEasing))
        ) {
            CropFrameVisibility(cropRect, parentWidthPx, parentHeightPx, aspectRatio, scale, dragOffset, transformState)
        }
        // The transform is rebuilt on each composition and is null whenever the thumbnail is
        // not cropping.
        val transform = if (cropping.value) {
            // The area size is read again from the constraints and paired with the fitted size, so
            // the transform describes the crop against the same fit as the displayed image.
            ViewportTransform(
                localDensity.run { scope.maxWidth.toPx() },
                localDensity.run { scope.maxHeight.toPx() },
                cropRect,
                aspectRatio.width,
                aspectRatio.height,
                scale,
                dragOffset.x,
                dragOffset.y,
                rotation,
                flipHorizontal
            )
        } else {
            null
        }
        // Writing inside SideEffect means cropRequest changes only once this composition is
        // applied, not on a discarded one.
        SideEffect { cropRequest.value = transform }
    }
}
