package app.chat.ui2

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.PreviewCaptionField
import coil.compose.AsyncImage
import com.dranevio.messenger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.min

/**
 * Full-screen preview of the photos picked for sending (jobs.md §24): swipe or tap a thumbnail to
 * change page, move the shown photo left/right, remove it, add more, write the caption and send.
 * Crop mode draws a frame over the fitted photo; its corners are dragged and "done" hands the
 * frame to onApplyImageCrop(index, CropRequest) in container pixels. The caller closes the dialog
 * by emptying the uri list (ChatDialogsHost), so dismiss and send never close it themselves.
 */
@Composable
fun AttachmentPreviewDialogDranevio(
    uris: List<Uri>,
    chatTitle: String,
    chatSubtitle: String?,
    showSenderIdentity: Boolean,
    pendingImageCaption: String,
    onPendingImageCaptionChange: (String) -> Unit,
    onApplyImageCrop: (Int, CropRequest) -> Unit,
    onRemoveImage: (Int) -> Unit,
    onAnimatedImageMove: (Int, Int) -> Unit,
    onAddImage: () -> Unit,
    onDismissImagePreview: () -> Unit,
    onSendAttachments: () -> Unit,
) {
    var page by remember { mutableIntStateOf(0) }
    // A grown list shows its newest photo; a shrunk one keeps the index inside the list.
    LaunchedEffect(uris.size) { page = uris.lastIndex.coerceAtLeast(0) }
    val index = page.coerceIn(0, uris.lastIndex.coerceAtLeast(0))
    val uri = uris.getOrNull(index) ?: return
    var cropping by remember { mutableStateOf(false) }
    BackHandler { if (cropping) cropping = false else onDismissImagePreview() }
    Dialog(
        onDismissRequest = { if (cropping) cropping = false else onDismissImagePreview() },
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        Column(Modifier.fillMaxSize().background(Color.Black).statusBarsPadding().navigationBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.media_preview_back), tint = Color.White,
                    modifier = Modifier.size(44.dp).clip(CircleShape).clickable { if (cropping) cropping = false else onDismissImagePreview() }.padding(10.dp),
                )
                Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                    val header = when {
                        cropping -> stringResource(R.string.media_crop_title)
                        uris.size > 1 -> stringResource(R.string.media_preview_page_counter, index + 1, uris.size)
                        else -> chatTitle
                    }
                    Text(header, color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The chat the photos go to; "sender identity" chats (saved messages) name the sender line instead.
                    val sub = if (showSenderIdentity) chatTitle else chatSubtitle
                    if (!cropping && !sub.isNullOrBlank() && sub != header) {
                        Text(sub, color = Color.White.copy(alpha = 0.62f), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                if (!cropping) {
                    Icon(Icons.Filled.Crop, stringResource(R.string.media_crop_title), tint = Color.White,
                        modifier = Modifier.size(44.dp).clip(CircleShape).clickable { cropping = true }.padding(10.dp))
                    Icon(Icons.Filled.Close, stringResource(R.string.media_preview_remove), tint = Color.White,
                        modifier = Modifier.size(44.dp).clip(CircleShape).clickable { onRemoveImage(index) }.padding(10.dp))
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                if (cropping) {
                    CropFrameEditor(uri) { request ->
                        onApplyImageCrop(index, request)
                        cropping = false
                    }
                } else {
                    var swipe by remember(uri) { mutableFloatStateOf(0f) }
                    AsyncImage(
                        model = uri, contentDescription = null, contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxSize().pointerInput(uris.size, index) {
                            detectHorizontalDragGestures(
                                onDragEnd = {
                                    if (swipe < 0f) page = (index + 1).coerceAtMost(uris.lastIndex)
                                    else if (swipe > 0f) page = (index - 1).coerceAtLeast(0)
                                    swipe = 0f
                                },
                                onHorizontalDrag = { _, amount -> swipe += amount },
                            )
                        },
                    )
                }
            }
            if (!cropping) {
                LazyRow(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    itemsIndexed(uris) { i, item ->
                        val shape = RoundedCornerShape(8.dp)
                        AsyncImage(
                            model = item, contentDescription = null, contentScale = ContentScale.Crop,
                            modifier = Modifier.size(if (i == index) 60.dp else 52.dp).clip(shape)
                                .then(if (i == index) Modifier.border(2.dp, Color.White, shape) else Modifier)
                                .alpha(if (i == index) 1f else 0.6f)
                                .pointerInput(i, uris.size) {
                                    // A sideways drag on a thumbnail moves that photo one place per ~40 px.
                                    var moved = 0f
                                    detectDragGestures(onDragStart = { moved = 0f }) { change, amount ->
                                        change.consume()
                                        moved += amount.x
                                        if (abs(moved) > 40.dp.toPx()) {
                                            val to = (i + if (moved > 0) 1 else -1).coerceIn(0, uris.lastIndex)
                                            if (to != i) { onAnimatedImageMove(i, to); page = to }
                                            moved = 0f
                                        }
                                    }
                                }
                                .clickable { page = i },
                        )
                    }
                    item {
                        Box(
                            Modifier.size(52.dp).clip(RoundedCornerShape(8.dp)).background(Color.White.copy(alpha = 0.12f)).clickable { onAddImage() },
                            contentAlignment = Alignment.Center,
                        ) { Icon(Icons.Filled.Add, stringResource(R.string.media_preview_add), tint = Color.White) }
                    }
                }
                Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    PreviewCaptionField(pendingImageCaption, onPendingImageCaptionChange, Modifier.weight(1f))
                    Spacer(Modifier.width(10.dp))
                    Box(
                        Modifier.size(52.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary).clickable { onSendAttachments() },
                        contentAlignment = Alignment.Center,
                    ) { Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.cd_send), tint = Color.White, modifier = Modifier.size(22.dp)) }
                }
            }
        }
    }
}

/** The photo fitted into the area with a frame whose nearest corner follows the finger. */
@Composable
private fun CropFrameEditor(uri: Uri, onDone: (CropRequest) -> Unit) {
    val context = LocalContext.current
    var imageSize by remember(uri) { mutableStateOf<Pair<Int, Int>?>(null) }
    LaunchedEffect(uri) {
        imageSize = withContext(Dispatchers.IO) {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) } }
            if (opts.outWidth > 0 && opts.outHeight > 0) opts.outWidth to opts.outHeight else null
        }
    }
    val density = LocalDensity.current
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val cw = constraints.maxWidth.toFloat()
        val ch = constraints.maxHeight.toFloat()
        val (iw, ih) = imageSize ?: (1 to 1)
        val fit = min(cw / iw, ch / ih)
        val fw = iw * fit
        val fh = ih * fit
        val bounds = Rect((cw - fw) / 2f, (ch - fh) / 2f, (cw + fw) / 2f, (ch + fh) / 2f)
        var frame by remember(uri, bounds) { mutableStateOf(bounds) }
        val minSide = with(density) { 48.dp.toPx() }
        AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
        Box(
            Modifier.offset { IntOffset(frame.left.toInt(), frame.top.toInt()) }
                .size(with(density) { frame.width.toDp() }, with(density) { frame.height.toDp() })
                .border(2.dp, Color.White),
        )
        Box(
            Modifier.fillMaxSize().pointerInput(bounds) {
                var corner = 0
                detectDragGestures(onDragStart = { p: Offset ->
                    val corners = listOf(frame.topLeft, frame.topRight, frame.bottomLeft, frame.bottomRight)
                    corner = corners.indices.minBy { (corners[it] - p).getDistance() }
                }) { change, d ->
                    change.consume()
                    val f = frame
                    frame = when (corner) {
                        0 -> Rect((f.left + d.x).coerceIn(bounds.left, f.right - minSide), (f.top + d.y).coerceIn(bounds.top, f.bottom - minSide), f.right, f.bottom)
                        1 -> Rect(f.left, (f.top + d.y).coerceIn(bounds.top, f.bottom - minSide), (f.right + d.x).coerceIn(f.left + minSide, bounds.right), f.bottom)
                        2 -> Rect((f.left + d.x).coerceIn(bounds.left, f.right - minSide), f.top, f.right, (f.bottom + d.y).coerceIn(f.top + minSide, bounds.bottom))
                        else -> Rect(f.left, f.top, (f.right + d.x).coerceIn(f.left + minSide, bounds.right), (f.bottom + d.y).coerceIn(f.top + minSide, bounds.bottom))
                    }
                }
            },
        )
        Text(
            stringResource(R.string.media_crop_done), color = Color.White, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp).clip(RoundedCornerShape(18.dp))
                .background(MaterialTheme.colorScheme.primary).clickable(enabled = imageSize != null) {
                    onDone(CropRequest(cw, ch, frame, fw, fh, 1f, 0f, 0f, 0f, false))
                }.padding(horizontal = 16.dp, vertical = 8.dp),
        )
    }
}
