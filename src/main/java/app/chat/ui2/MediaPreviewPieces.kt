package app.chat.ui2

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.PreviewCaptionField
import coil.compose.AsyncImage
import com.dranevio.messenger.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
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

fun unpackOffset(packed: Long): Offset = Offset(Float.fromBits((packed ushr 32).toInt()), Float.fromBits(packed.toInt()))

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
    val centerX = view.containerWidthPx / 2f + view.offsetXPx
    val centerY = view.containerHeightPx / 2f + view.offsetYPx
    val angle = Math.toRadians(-view.rotationDegrees.toDouble())
    val c = cos(angle).toFloat()
    val s = sin(angle).toFloat()
    val r = view.cropRect
    val corners = listOf(Offset(r.left, r.top), Offset(r.right, r.top), Offset(r.left, r.bottom), Offset(r.right, r.bottom)).map {
        val dx = it.x * view.containerWidthPx - centerX
        val dy = it.y * view.containerHeightPx - centerY
        val x = (dx * c - dy * s) * (if (view.flipHorizontal) -1f else 1f)
        val y = dx * s + dy * c
        Offset(x / view.scale + view.fittedImageWidthPx / 2f, y / view.scale + view.fittedImageHeightPx / 2f)
    }
    val rect = Rect(corners.minOf { it.x }, corners.minOf { it.y }, corners.maxOf { it.x }, corners.maxOf { it.y })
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
        var targetRotation = rotation
        while (targetRotation > 180f) targetRotation -= 360f
        while (targetRotation < -180f) targetRotation += 360f
        val view = viewport.value
        val photo = fitted.value
        val targetScale = max(scale, cropZoomScale(cropRect, view.width, view.height, photo.width, photo.height))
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

object CropGeometry {
    /** The first frame of a page: the fitted photo (fittedWidth x fittedHeight) centred in the viewport, normalized. */
    @JvmStatic
    fun computeOffset(viewWidth: Float, viewHeight: Float, fittedWidth: Float, fittedHeight: Float): Rect =
        centeredCropRect(viewWidth, viewHeight, fittedWidth, fittedHeight)
}

/** Pinch and pan while cropping: zoom kept between covering the frame and 5x, the photo kept under the frame. */
@Suppress("UNUSED_PARAMETER")
fun HandleTransform(
    cropRect: Rect, viewWidth: Float, viewHeight: Float, fitted: Size, scale: Float, offset: Offset,
    state: MutableState<CropTransformState>, zoomChange: Float, panChange: Offset, rotationChange: Float,
) {
    // Several gesture events can arrive before the next composition, so the newest state is read
    // rather than the captured scale and offset.
    val current = state.value
    val minScale = max(1f, cropZoomScale(current.cropRect, viewWidth, viewHeight, fitted.width, fitted.height))
    val nextScale = (current.scale * zoomChange).coerceIn(minScale, 5f)
    val nextOffset = cropRectToOffset(current.cropRect, viewWidth, viewHeight, nextScale, fitted.width, fitted.height, current.offset + panChange)
    state.value = current.copy(scale = nextScale, offset = nextOffset)
}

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
        val bounds = withContext(Dispatchers.IO) {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) } }
            if (opts.outWidth > 0 && opts.outHeight > 0) IntSize(opts.outWidth, opts.outHeight) else null
        }
        if (bounds != null) imageSize.value = bounds
    }
    val content = ThumbnailContent(
        uri, imageSize, transformState, cropRect, scale, offset, rotation, containerSize, fittedSize,
        cropping, animatedScaleX, flipHorizontal, cropRequest,
    )
    content(this)
}

/** The thumbnail row: a tap shows that page, a sideways drag moves the photo, the last tile adds more. */
fun ThumbnailRowContent(
    uris: List<Uri>,
    selectedColor: Color,
    onMove: (Int, Int) -> Unit,
    pageIndex: MutableIntState,
    onAddMedia: () -> Unit,
): LazyListScope.() -> Unit = {
    itemsIndexed(uris, key = { i, uri -> "$i:$uri" }) { i, uri ->
        val shape = RoundedCornerShape(10.dp)
        val selected = pageIndex.intValue == i
        AsyncImage(
            model = uri, contentDescription = null, contentScale = ContentScale.Crop,
            modifier = Modifier.size(58.dp).clip(shape)
                .border(if (selected) 2.dp else 0.dp, if (selected) selectedColor else Color.Transparent, shape)
                .alpha(if (selected) 1f else 0.6f)
                .pointerInput(i, uris.size) {
                    // One place per ~40 dp of sideways drag.
                    var moved = 0f
                    detectDragGestures(onDragStart = { moved = 0f }) { change, amount ->
                        change.consume()
                        moved += amount.x
                        if (abs(moved) > 40.dp.toPx()) {
                            val to = (i + if (moved > 0) 1 else -1).coerceIn(0, uris.lastIndex)
                            if (to != i) { onMove(i, to); pageIndex.intValue = to }
                            moved = 0f
                        }
                    }
                }
                .clickable { pageIndex.intValue = i },
        )
    }
    item(key = "add-media") {
        Box(
            Modifier.size(58.dp).clip(RoundedCornerShape(10.dp)).border(1.dp, Color.White.copy(alpha = 0.34f), RoundedCornerShape(10.dp)).clickable { onAddMedia() },
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Filled.Add, stringResource(R.string.media_preview_add), tint = Color.White) }
    }
}

/**
 * The bottom panel. Normal mode: caption, remove, crop and send. Crop mode: apply / reset, quarter
 * turns, flip, frame presets and the straighten slider; "apply" hands the page's crop request to
 * onApplyCrop and leaves crop mode.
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
    onRemove: (Int) -> Unit,
    onApplyCrop: (Int, CropRequest) -> Unit,
    cropRect: Rect,
    scope: CoroutineScope,
    caption: String,
    flipHorizontal: Boolean,
): @Composable ColumnScope.() -> Unit = {
    if (cropping.value) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.settings_photo_crop_reset), color = Color.White.copy(alpha = 0.85f),
                modifier = Modifier.clickable {
                    val view = containerSize.value
                    val photo = fittedSize.value
                    transformState.value = CropTransformState(cropRect = centeredCropRect(view.width, view.height, photo.width, photo.height), cropInitialized = true)
                },
            )
            Text(
                stringResource(R.string.media_crop_apply), color = accentColor, fontWeight = FontWeight.Medium,
                modifier = Modifier.clickable {
                    cropRequest.value?.let { onApplyCrop(pageIndex, cropRequestOf(it)) }
                    cropping.value = false
                },
            )
        }
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            CropChip("\u21ba 90\u00b0", RotateArrowAction(scope, rotation, transformState, false))
            CropChip("\u21bb 90\u00b0", RotateArrowAction(scope, rotation, transformState, true))
            CropChip(stringResource(R.string.settings_photo_crop_flip), ResetStateAction(transformState, flipHorizontal))
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Free takes the photo's own aspect; the presets 1:1, 4:5 and 16:9 are modes 0, 1 and 2.
            CropChip(stringResource(R.string.settings_photo_crop_free), PainterDrawAction(cropRect, imageSize, containerSize, fittedSize, scope, scale, offset.packedValue, transformState))
            CropChip("1:1", AspectRatioDrawAction(containerSize, fittedSize, scope, cropRect, scale, offset.packedValue, transformState, 0))
            CropChip("4:5", AspectRatioDrawAction(containerSize, fittedSize, scope, cropRect, scale, offset.packedValue, transformState, 1))
            CropChip("16:9", AspectRatioDrawAction(containerSize, fittedSize, scope, cropRect, scale, offset.packedValue, transformState, 2))
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.settings_photo_zoom), color = Color.White.copy(alpha = 0.72f), fontSize = 13.sp)
            Spacer(Modifier.width(12.dp))
            Slider(
                value = rotation,
                onValueChange = { transformState.value = transformState.value.copy(rotation = it) },
                modifier = Modifier.weight(1f),
                valueRange = -180f..180f,
            )
            Text(Math.round(rotation).toString() + "\u00b0", modifier = Modifier.width(42.dp), color = Color.White, fontSize = 13.sp)
        }
    } else {
        PreviewCaptionField(caption, onCaptionChange)
        Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.Close, stringResource(R.string.media_preview_remove), tint = Color.White,
                modifier = Modifier.size(44.dp).clip(CircleShape).clickable { onRemove(pageIndex) }.padding(10.dp),
            )
            Spacer(Modifier.width(6.dp))
            Icon(
                Icons.Filled.Crop, stringResource(R.string.settings_photo_crop_button), tint = Color.White,
                modifier = Modifier.size(44.dp).clip(CircleShape).clickable(enabled = imageSize.value != IntSize.Zero) { cropping.value = true }.padding(10.dp),
            )
            Spacer(Modifier.weight(1f))
            Box(
                Modifier.size(58.dp).clip(CircleShape).background(accentColor).clickable { onSend() },
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.cd_send), tint = Color.White) }
        }
    }
}

@Composable
private fun CropChip(text: String, onClick: () -> Unit) {
    Text(
        text, color = Color.White, fontSize = 13.sp,
        modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.12f)).clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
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
