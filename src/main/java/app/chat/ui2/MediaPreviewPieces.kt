package app.chat.ui2

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.icons.AppIcons
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.dranevio.messenger.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

// Pieces of MediaPreviewContent, the picked-photo preview and crop editor. Geometry: the photo is
// fitted into the image area (viewport), then drawn scaled by `scale` (negative x when flipped),
// turned by `rotation` and moved by `offset`; `cropRect` is normalized over the viewport.

/** Orders and clamps the frame's edges to [0, 1] (at least 5% a side). */
fun clampCropRect(rect: Rect): Rect = rect.clamped()

/** The zoom at which the fitted photo (width x height) covers the crop frame of the viewport. */
fun cropZoomScale(crop: Rect, originX: Float, originY: Float, width: Float, height: Float): Float =
    max(crop.width * originX / width.coerceAtLeast(1f), crop.height * originY / height.coerceAtLeast(1f))

/** Keeps the photo, scaled by scale, covering the crop frame: position limited per axis. */
fun cropRectToOffset(crop: Rect, originX: Float, originY: Float, scale: Float, width: Float, height: Float, position: Offset): Offset =
    clampCropOffset(position, scale, crop, originX, originY, width, height)

/** The same with the position packed (x in the high 32 bits), as the frame animation (ReactionAnimation) holds it. */
fun cropRectToOffset(pivot: Long, scale: Float, crop: Rect, viewWidth: Float, viewHeight: Float, width: Float, height: Float): Offset =
    clampCropOffset(unpackOffset(pivot), scale, crop, viewWidth, viewHeight, width, height)

/**
 * The packed form holds x's float bits in the high 32 bits and y's in the low 32.
 */
fun unpackOffset(packed: Long): Offset = Offset(packed)

/**
 * One frame of a preset's frame animation (BounceAnimation): value 0..1 between bounds and
 * targetBounds; the viewport (offsetY x endOffsetY), the packed fitted size (color), the zoom floor
 * (cornerRadius) and the packed offset (shadowColor) as BounceAnimation was given them.
 */
class ZAnimation(
    private val bounds: Rect,
    private val targetBounds: Rect,
    private val offsetY: Float,
    private val endOffsetY: Float,
    private val color: Long,
    private val cornerRadius: Float,
    private val shadowColor: Long,
    private val visibleState: MutableState<CropTransformState>,
) : (Float, Float) -> Unit {
    override fun invoke(value: Float, velocity: Float) {
        // color carries the fitted size packed as an offset: x is the width and y the height.
        val fitted = unpackOffset(color)
        ReactionAnimation(value, bounds, targetBounds, offsetY, endOffsetY, Size(fitted.x, fitted.y), cornerRadius, shadowColor, visibleState)
    }
}

/**
 * The page's edit as the upload wants it: the crop frame of the view's geometry (viewport size,
 * normalized frame, fitted size, zoom, offset, rotation, flip; ThumbnailContent's ViewportTransform)
 * taken back through offset, rotation, flip and zoom into the fitted photo's own pixels (the frame's
 * bounding box when turned by an odd angle); the cropped part is then flipped and turned
 * (ChatMessagesScreen: replaceAttachment).
 */
fun cropRequestOf(view: CropRequest): CropRequest {
    // This is the viewport point where the fitted photo's centre sits after panning.
    val centerX = view.containerWidthPx / 2f + view.offsetXPx
    val centerY = view.containerHeightPx / 2f + view.offsetYPx
    // The view turned the photo by rotationDegrees, so turning the frame by the negative angle
    // brings it back into the photo's axes.
    val angle = Math.toRadians(-view.rotationDegrees.toDouble())
    val c = cos(angle).toFloat()
    val s = sin(angle).toFloat()
    val r = view.cropRect
    val corners = listOf(Offset(r.left, r.top), Offset(r.right, r.top), Offset(r.left, r.bottom), Offset(r.right, r.bottom)).map {
        val dx = it.x * view.containerWidthPx - centerX
        val dy = it.y * view.containerHeightPx - centerY
        // The flip is undone after the rotation and only on x, matching the negative x scale the
        // view draws with.
        val x = (dx * c - dy * s) * (if (view.flipHorizontal) -1f else 1f)
        val y = dx * s + dy * c
        // Dividing by the zoom gives fitted pixels; adding half the fitted size moves the origin
        // from the photo's centre to its top-left. With a 1000x800 viewport, no pan or turn, zoom
        // 2, a 600x400 fitted photo and a frame of 0.25..0.75, the result is (175, 100) to (425,
        // 300).
        Offset(x / view.scale + view.fittedImageWidthPx / 2f, y / view.scale + view.fittedImageHeightPx / 2f)
    }
    // For quarter turns the box is the frame itself; other angles give a larger box around the
    // turned frame.
    val rect = Rect(corners.minOf { it.x }, corners.minOf { it.y }, corners.maxOf { it.x }, corners.maxOf { it.y })
    // The frame is now in fitted pixels, not normalized, and the container sizes are replaced to
    // match. Zoom, offset, rotation and flip are kept for the later flip and turn.
    return view.copy(containerWidthPx = view.fittedImageWidthPx, containerHeightPx = view.fittedImageHeightPx, cropRect = rect)
}

/**
 * The header's "done" in crop mode (kind 0): settles the edit in 280 ms: the rotation wrapped into
 * [-180, 180], the zoom raised to cover the frame and the photo moved back over it.
 */
class CropConfirmClick(
    private val scope: CoroutineScope,
    private val rotation: Float,
    private val state: MutableState<CropTransformState>,
    private val scale: Float,
    private val offset: Offset,
    private val cropRect: Rect,
    private val viewport: MutableState<Size>,
    private val fitted: MutableState<Size>,
    @Suppress("unused") private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Only the target is wrapped: 450 becomes 90 and -190 becomes 170. The animation runs from
        // the unwrapped value.
        var targetRotation = rotation
        while (targetRotation > 180f) targetRotation -= 360f
        while (targetRotation < -180f) targetRotation += 360f
        val view = viewport.value
        val photo = fitted.value
        // The zoom is never lowered here, only raised to the covering zoom when it is below it.
        val targetScale = max(scale, cropZoomScale(cropRect, view.width, view.height, photo.width, photo.height))
        // The offset is limited at the target zoom, so the photo covers the frame when the
        // animation ends.
        val targetOffset = cropRectToOffset(cropRect, view.width, view.height, targetScale, photo.width, photo.height, offset)
        scope.launch {
            animate(0f, 1f, animationSpec = tween(280)) { t, _ ->
                state.value = state.value.copy(
                    rotation = rotation + (targetRotation - rotation) * t,
                    scale = scale + (targetScale - scale) * t,
                    offset = offset + (targetOffset - offset) * t,
                )
            }
        }
    }
}

/** ThumbnailContent's name for the page's crop geometry: the same ten values CropRequest carries. */
typealias ViewportTransform = CropRequest

/** State reads and copies in the compiled form UpdateDragOffsetSuspend (Java) calls. */
object PreviewStates {
    /** The size packed as width (high 32 bits) and height; 0 while the photo is unmeasured. */
    @JvmStatic
    fun getSizeValue(state: MutableState<IntSize>): Long =
        (state.value.width.toLong() shl 32) or (state.value.height.toLong() and 0xFFFFFFFFL)

    /** CropTransformState.copy with a defaults mask: a set bit (1 scale, 2 offset, 4 cropRect, 8 rotation, 16 flip, 32 initialized) keeps the old value. */
    @JvmStatic
    fun copy(state: CropTransformState, scale: Float, offset: Long, cropRect: Rect, rotation: Float, flipHorizontal: Boolean, cropInitialized: Boolean, mask: Int): CropTransformState =
        state.copy(
            scale = if (mask and 1 != 0) state.scale else scale,
            offset = if (mask and 2 != 0) state.offset else unpackOffset(offset),
            cropRect = if (mask and 4 != 0) state.cropRect else cropRect,
            rotation = if (mask and 8 != 0) state.rotation else rotation,
            flipHorizontal = if (mask and 16 != 0) state.flipHorizontal else flipHorizontal,
            cropInitialized = if (mask and 32 != 0) state.cropInitialized else cropInitialized,
        )
}

/**
 * These are static members for Java callers.
 */
object CropGeometry {
    /** The first frame of a page: the fitted photo (fittedWidth x fittedHeight) centred in the viewport, normalized. */
    @JvmStatic
    fun computeOffset(viewWidth: Float, viewHeight: Float, fittedWidth: Float, fittedHeight: Float): Rect =
        centeredCropRect(viewWidth, viewHeight, fittedWidth, fittedHeight)
}

/** Pinch and pan while cropping (ThumbnailContent's transform callback): SliderDragLambda over the page's state. */
fun HandleTransform(
    cropRect: Rect, viewWidth: Float, viewHeight: Float, fitted: Size, scale: Float, offset: Offset,
    state: MutableState<CropTransformState>, zoomChange: Float, panChange: Offset, rotationChange: Float,
) = SliderDragLambda(cropRect, viewWidth, viewHeight, fitted, scale, offset, state).invoke(zoomChange, panChange, rotationChange)

/** The smallest zoom at which the fitted photo still covers the frame, never below 1. */
fun computeMinZoom(cropRect: Rect, viewWidth: Float, viewHeight: Float, width: Float, height: Float): Float =
    max(1f, cropZoomScale(cropRect, viewWidth, viewHeight, width, height))

/** The pan kept so that the photo, at the given zoom, still covers the frame. */
fun clampPanOffset(pan: Offset, scale: Float, cropRect: Rect, viewWidth: Float, viewHeight: Float, width: Float, height: Float): Offset =
    clampCropOffset(pan, scale, cropRect, viewWidth, viewHeight, width, height)

/**
 * The image area (ThumbnailContent): the page's photo fitted in, shown with its edit while
 * cropping, pinch/pan moving it under the frame. The photo's size is read from its bounds, so it is
 * known even before (or without) the image loader's first frame.
 */
fun CropImageContent(
    uri: Uri,
    imageSize: MutableState<IntSize>,
    transformState: MutableState<CropTransformState>,
    cropRect: Rect,
    scale: Float,
    offset: Offset,
    rotation: Float,
    containerSize: MutableState<Size>,
    fittedSize: MutableState<Size>,
    cropping: MutableState<Boolean>,
    animatedScaleX: State<Float>,
    flipHorizontal: Boolean,
    cropRequest: MutableState<CropRequest?>,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    val context = LocalContext.current
    LaunchedEffect(uri) {
        // Only the header is read: with inJustDecodeBounds no pixels are decoded, just outWidth
        // and outHeight.
        val bounds = withContext(Dispatchers.IO) {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) } }
            // A failed open, a null stream or an unreadable file leaves the size non-positive, and
            // that yields null.
            if (opts.outWidth > 0 && opts.outHeight > 0) IntSize(opts.outWidth, opts.outHeight) else null
        }
        // On failure the previous size stays.
        if (bounds != null) imageSize.value = bounds
    }
    // The crop toolbar is taller than the caption row, so entering crop mode shrinks the image
    // area; the frame is normalized over it, so a changed area sets the frame up again on the newly
    // fitted photo (rotation and flip kept).
    val areaWidth = constraints.maxWidth.toFloat()
    val areaHeight = constraints.maxHeight.toFloat()
    val lastArea = remember(uri) { mutableStateOf(Size.Zero) }
    SideEffect {
        // The first measurement of a page, with the area still Zero, does not reset the frame,
        // because lastArea is remembered per uri.
        val area = Size(areaWidth, areaHeight)
        if (lastArea.value != area) {
            // Only an initialized frame is reset, which avoids a needless state write.
            if (lastArea.value != Size.Zero && transformState.value.cropInitialized) transformState.value = transformState.value.copy(cropInitialized = false)
            lastArea.value = area
        }
    }
    val content = ThumbnailContent(
        uri, imageSize, transformState, cropRect, scale, offset, rotation, containerSize, fittedSize,
        cropping, animatedScaleX, flipHorizontal, cropRequest,
    )
    content(this)
}

/** The thumbnail row (MediaLazyRowContent): a tap shows that page, a swipe up removes the photo (onRemove(uri, index)), the last tile adds more. */
fun ThumbnailRowContent(
    uris: List<Uri>,
    selectedColor: Color,
    onRemove: (Uri, Int) -> Unit,
    pageIndex: MutableIntState,
    onAddMedia: () -> Unit,
): LazyListScope.() -> Unit = MediaLazyRowContent(uris, selectedColor, onRemove, pageIndex, onAddMedia)

/** The row's trailing tile: a 58 dp rounded outline with a plus; a tap adds media. */
@Composable
fun AddMediaTile(onAddMedia: () -> Unit) {
    // Clipping before clickable keeps the ripple inside the rounded corners.
    Box(
        Modifier.size(58.dp).clip(RoundedCornerShape(10.dp)).border(1.dp, Color.White.copy(alpha = 0.34f), RoundedCornerShape(10.dp)).clickable { onAddMedia() },
        contentAlignment = Alignment.Center,
    ) { Icon(Icons.Filled.Add, stringResource(R.string.media_preview_add), tint = Color.White) }
}

/**
 * A thumbnail's swipe: an upward drag raises progress (0..1 over the thumbnail's height); let go past
 * half and the photo is removed (onRemove(uri, index)), the shown page kept inside the shorter list.
 */
class AttachmentGestureHandler(
    private val progress: MutableFloatState,
    private val index: Int,
    private val uris: List<Uri>,
    private val onRemove: (Uri, Int) -> Unit,
    private val pageIndex: MutableIntState,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        // The floor of 1 px avoids dividing by zero before the thumbnail is measured.
        val height = scope.size.height.coerceAtLeast(1).toFloat()
        scope.detectVerticalDragGestures(
            onDragStart = { progress.floatValue = 0f },
            onDragCancel = { progress.floatValue = 0f },
            onDragEnd = {
                if (progress.floatValue >= 0.5f && index in uris.indices) {
                    // uris is the list from before the removal.
                    onRemove(uris[index], index)
                    // If the shown page was the last, it moves to the new last page. With 3 photos
                    // on page 2 it becomes page 1; removing the only photo gives page 0.
                    if (pageIndex.intValue >= uris.lastIndex) pageIndex.intValue = (uris.lastIndex - 1).coerceAtLeast(0)
                }
                progress.floatValue = 0f
            },
        ) { change, dragAmount ->
            change.consume()
            // An upward drag has a negative amount, so subtracting raises progress. On a 116 px
            // thumbnail, 58 px up reaches 0.5.
            progress.floatValue = (progress.floatValue - dragAmount / height).coerceIn(0f, 1f)
        }
    }
}

/**
 * The bottom panel: the crop toolbar (MediaCropToolbarContent -> CropContentLambda) with the page's
 * state. Normal mode: caption, rotate (onRotate(page)), crop and send. Crop mode: the frame's
 * presets, quarter turns, flip, straighten slider and apply, which hands the page's crop request to
 * onApplyCrop.
 */
fun BottomPanelContent(
    rotation: Float,
    scale: Float,
    pageIndex: Int,
    offset: Offset,
    accentColor: Color,
    cropping: MutableState<Boolean>,
    transformState: MutableState<CropTransformState>,
    containerSize: MutableState<Size>,
    fittedSize: MutableState<Size>,
    cropRequest: MutableState<CropRequest?>,
    imageSize: MutableState<IntSize>,
    onSend: () -> Unit,
    onCaptionChange: (String) -> Unit,
    onRotate: (Int) -> Unit,
    onApplyCrop: (Int, CropRequest) -> Unit,
    cropRect: Rect,
    scope: CoroutineScope,
    caption: String,
    flipHorizontal: Boolean,
): @Composable ColumnScope.() -> Unit = {
    MediaCropToolbarContent(
        rotation, scale, pageIndex, offset.packedValue, accentColor.toArgb().toLong() and 0xFFFFFFFFL, cropping, transformState,
        containerSize, fittedSize, cropRequest, imageSize, onSend, onCaptionChange, onRotate, onApplyCrop, cropRect, scope,
        caption, flipHorizontal,
    )
}

/** The crop header's hint (kind 1): the same settling as the "done" of the header (CropConfirmClick), the offset packed. */
@Suppress("FunctionName")
fun StateUpdateHandler(
    scope: CoroutineScope, rotation: Float, state: MutableState<CropTransformState>, scale: Float, offset: Long, cropRect: Rect,
    viewport: MutableState<Size>, fitted: MutableState<Size>, kind: Int,
): () -> Unit = CropConfirmClick(scope, rotation, state, scale, unpackOffset(offset), cropRect, viewport, fitted, kind)

/** A 44 dp round icon button of the preview's tool row. */
@Composable
fun PreviewToolButton(imageVector: ImageVector, contentDescription: String, tint: Color = Color.White, onClick: () -> Unit) {
    // The padding comes after clickable, so the whole 44 dp circle is the touch target while the
    // icon draws at 24 dp.
    Icon(
        imageVector, contentDescription, tint = tint,
        modifier = Modifier.size(44.dp).clip(CircleShape).clickable(onClick = onClick).padding(10.dp),
    )
}

/** The send arrow of the preview (AppIcons' sendIcon). */
fun AppIcons.send(): ImageVector = sendIcon()

/**
 * One value for the whole process, shared by every preview.
 */
private var cropIcon: ImageVector? = null

/** The crop bracket vector, built once by the first preview that draws it. */
var AppIcons.cropIconCache: ImageVector?
    get() = cropIcon
    set(value) { cropIcon = value }

/** The crop toolbar's switch: crop controls and caption row cross-fade, the incoming one growing from its top. */
val PreviewLambda.Companion.cropToolbarTransition: AnimatedContentTransitionScope<Boolean>.() -> ContentTransform
    get() = {
        (fadeIn(tween(220)) + expandVertically(tween(220), expandFrom = Alignment.Top)) togetherWith
            (fadeOut(tween(160)) + shrinkVertically(tween(160), shrinkTowards = Alignment.Top))
    }

/** The close-confirmation dialog's "close" button: leaves the preview. */
fun MediaPreviewConfirmButton(onClose: () -> Unit): @Composable () -> Unit = {
    TextButton(onClick = onClose) { Text(stringResource(R.string.media_preview_discard_confirm)) }
}

/** The close-confirmation dialog's "cancel" button: only hides the dialog. */
fun MediaPreviewDismissButton(dialogVisible: MutableState<Boolean>): @Composable () -> Unit = {
    TextButton(onClick = { dialogVisible.value = false }) { Text(stringResource(R.string.media_preview_discard_cancel)) }
}

object MediaPreviewDialogTexts {
    val title: @Composable () -> Unit = { Text(stringResource(R.string.media_preview_discard_title)) }
    val text: @Composable () -> Unit = { Text(stringResource(R.string.media_preview_discard_text)) }
}
