/*
 * Shows the photo viewer's pages. ZoomableImagePage draws one full-screen photo, turns pinch,
 * double tap, tap and vertical drag into changes of the caller's PageZoomState and dragOffset, and
 * applies them together with the enter animation in one graphicsLayer. ThumbnailItem draws one
 * cell of the strip. The zoom state and both Animatables come from the caller, so they outlive
 * recomposition and the caller can read or reset them. The gesture handlers share scale: a
 * vertical drag moves the photo only at 1x, so it never competes with panning a zoomed photo.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dranevio.messenger.network.DranevioServer
import kotlinx.coroutines.launch
import kotlin.math.abs

/** Zoom and pan of one page of the photo viewer; 1 and zero offset is the fitted image. */
class PageZoomState(val scale: MutableFloatState, val offset: MutableState<Offset>)

/**
 * Upper bound of pinch zoom; the lower bound is 1, the fitted image.
 */
private const val MAX_ZOOM = 5f
private const val DOUBLE_TAP_ZOOM = 2.5f
/**
 * Compared with the absolute drag offset, so a drag up or down dismisses alike.
 */
private const val DISMISS_DRAG_PX = 160f

/**
 * One photo of the viewer: pinch zooms (1x..5x) and pans within the zoomed image, a double tap
 * zooms in or back out, a tap shows or hides the chrome. Unzoomed, a vertical drag moves the photo
 * away: past 160 px it closes the viewer, otherwise it springs back. On the first page the photo
 * grows out of [sourceBounds] (the thumbnail) as [enterProgress] goes to 1.
 */
@Composable
fun ZoomableImagePage(
    url: String,
    zoomState: PageZoomState,
    containerSize: IntSize,
    sourceBounds: Rect?,
    enterProgress: Animatable<Float, AnimationVector1D>,
    dragOffset: Animatable<Float, AnimationVector1D>,
    onTap: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Gesture callbacks are not suspend functions, so the Animatable calls are launched in this
    // scope.
    val scope = rememberCoroutineScope()
    val scale = zoomState.scale
    val offset = zoomState.offset
    // Keeps the scaled image's edges from moving inside the container: at scale s it overhangs by
    // size * (s - 1) / 2 on each side. For width 1000 and s 2.5, x stays within -750..750; at s 1
    // both limits are 0, so the offset is forced to zero.
    fun clamp(o: Offset, s: Float): Offset {
        val maxX = containerSize.width * (s - 1f) / 2f
        val maxY = containerSize.height * (s - 1f) / 2f
        return Offset(o.x.coerceIn(-maxX, maxX), o.y.coerceIn(-maxY, maxY))
    }
    val progress = enterProgress.value
    // Puts the photo over the thumbnail at progress 0. A 200 px wide thumbnail in a 1000 px
    // container gives fromScale 0.2; a thumbnail centred at x 300 gives fromX -200. Without
    // bounds, or before the container is measured, there is no growth and no shift.
    val fromScale = if (sourceBounds != null && containerSize.width > 0) sourceBounds.width / containerSize.width else 1f
    val fromX = if (sourceBounds != null && containerSize.width > 0) sourceBounds.center.x - containerSize.width / 2f else 0f
    val fromY = if (sourceBounds != null && containerSize.height > 0) sourceBounds.center.y - containerSize.height / 2f else 0f
    AsyncImage(
        model = DranevioServer.resolveMediaUrl(url),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(containerSize) {
                // Keyed on containerSize so the handlers restart with the size that clamp and the
                // tap centre use.
                detectTapGestures(
                    onTap = { onTap() },
                    onDoubleTap = { at ->
                        if (scale.floatValue > 1f) {
                            scale.floatValue = 1f
                            offset.value = Offset.Zero
                        } else {
                            scale.floatValue = DOUBLE_TAP_ZOOM
                            // The tapped point stays under the finger.
                            val center = Offset(containerSize.width / 2f, containerSize.height / 2f)
                            // A point p from the centre lands at p * s + offset. For a 1000 px
                            // wide container and a tap at x 300, p is -200, the offset is 200 *
                            // 1.5 = 300 and the point lands at -200 * 2.5 + 300 = -200.
                            offset.value = clamp((center - at) * (DOUBLE_TAP_ZOOM - 1f), DOUBLE_TAP_ZOOM)
                        }
                    },
                )
            }
            .pointerInput(containerSize) {
                // Each pinch multiplies the scale and then re-clamps the accumulated pan against
                // the new scale, so zooming out pulls the image back inside; reaching 1x recentres
                // it.
                detectTransformGestures { _, pan, zoom, _ ->
                    val newScale = (scale.floatValue * zoom).coerceIn(1f, MAX_ZOOM)
                    scale.floatValue = newScale
                    offset.value = if (newScale <= 1f) Offset.Zero else clamp(offset.value + pan, newScale)
                }
            }
            .pointerInput(Unit) {
                // Unlike the other handlers, this one keeps running across size changes, since it
                // uses no size.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (abs(dragOffset.value) > DISMISS_DRAG_PX) onDismiss()
                        else scope.launch { dragOffset.animateTo(0f) }
                    },
                    onDragCancel = { scope.launch { dragOffset.animateTo(0f) } },
                ) { change, amount ->
                    if (scale.floatValue <= 1f) {
                        // Consumed only when unzoomed; each delta is applied at once with snapTo,
                        // with no animation.
                        change.consume()
                        scope.launch { dragOffset.snapTo(dragOffset.value + amount) }
                    }
                }
            }
            .graphicsLayer {
                // The enter scale runs from fromScale at progress 0 to 1 at progress 1 (0.2 gives
                // 0.6 at progress 0.5) and multiplies the zoom. The thumbnail shift fades with 1 -
                // progress, and the dismiss drag adds to y only.
                val enter = fromScale + (1f - fromScale) * progress
                scaleX = scale.floatValue * enter
                scaleY = scale.floatValue * enter
                translationX = offset.value.x + fromX * (1f - progress)
                translationY = offset.value.y + fromY * (1f - progress) + dragOffset.value
            },
    )
}

/** A thumbnail in the viewer's strip; the shown photo is outlined and fully opaque. */
@Composable
fun ThumbnailItem(url: String, selected: Boolean, onClick: () -> Unit) {
    // The clip and the border share this shape, so the outline follows the rounded corners.
    val shape = RoundedCornerShape(8.dp)
    Box(
        Modifier
            .size(if (selected) 60.dp else 52.dp)
            .clip(shape)
            .then(if (selected) Modifier.border(2.dp, Color.White, shape) else Modifier)
            .alpha(if (selected) 1f else 0.6f)
            .clickable(onClick = onClick),
    ) {
        // Crop fills the whole square cell whatever the photo's aspect ratio.
        AsyncImage(
            model = DranevioServer.resolveMediaUrl(url),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
