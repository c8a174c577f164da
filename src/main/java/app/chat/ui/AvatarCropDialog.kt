package app.chat.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dranevio.messenger.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Square avatar crop: the picked image fills a square frame (centre crop), pinch zooms it and drag
 * moves it; Done hands the framed part on as a JPEG of at most 512x512.
 */
@Composable
fun AvatarCropDialog(uri: Uri, onDismiss: () -> Unit, onCropped: (ByteArray) -> Unit) {
    val context = LocalContext.current
    val bitmap by produceState<Bitmap?>(null, uri) { value = withContext(Dispatchers.IO) { decodeAvatarSource(context, uri) } }
    var zoom by remember(uri) { mutableFloatStateOf(1f) }
    var pan by remember(uri) { mutableStateOf(Offset.Zero) }
    var frameSize by remember { mutableFloatStateOf(0f) }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
                .padding(16.dp),
        ) {
            Text(stringResource(R.string.media_crop_title), color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.padding(bottom = 12.dp))
            BoxWithConstraints(modifier = Modifier.fillMaxWidth().aspectRatio(1f).clipToBounds().background(Color.Black)) {
                frameSize = constraints.maxWidth.toFloat()
                val image = bitmap
                if (image == null) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    Image(
                        image.asImageBitmap(),
                        null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .matchParentSize()
                            .pointerInput(image) {
                                detectTransformGestures { _, dragged, gestureZoom, _ ->
                                    zoom = (zoom * gestureZoom).coerceIn(1f, 5f)
                                    pan = clampPan(pan + dragged, zoom, frameSize)
                                }
                            }
                            .graphicsLayer {
                                scaleX = zoom
                                scaleY = zoom
                                translationX = pan.x
                                translationY = pan.y
                            },
                    )
                    Box(modifier = Modifier.matchParentSize().border(2.dp, Color.White.copy(alpha = 0.8f), CircleShape))
                }
            }
            Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                TextButton(
                    onClick = { bitmap?.let { onCropped(cropAvatarJpeg(it, zoom, pan, frameSize)) } },
                    enabled = bitmap != null,
                ) { Text(stringResource(R.string.media_crop_done)) }
            }
        }
    }
}

/** Keeps the zoomed image covering the frame: it may move at most the part that overhangs. */
private fun clampPan(pan: Offset, zoom: Float, frame: Float): Offset {
    val limit = frame * (zoom - 1f) / 2f
    return Offset(pan.x.coerceIn(-limit, limit), pan.y.coerceIn(-limit, limit))
}

/** Reads the picked image, scaled down so its short side is about 1024 px. */
private fun decodeAvatarSource(context: Context, uri: Uri): Bitmap? = try {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    while (min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 1024) sample *= 2
    context.contentResolver.openInputStream(uri)?.use {
        BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
    }
} catch (e: Exception) {
    null
}

/**
 * The square the frame shows: the centre square of the image, shrunk by zoom and moved against
 * pan (frame pixels converted to image pixels), encoded as JPEG.
 */
internal fun cropAvatarJpeg(source: Bitmap, zoom: Float, pan: Offset, frame: Float): ByteArray {
    val side = min(source.width, source.height).toFloat()
    val cropSide = side / zoom
    val perFramePx = if (frame > 0f) side / frame else 0f
    val centreX = source.width / 2f - pan.x * perFramePx / zoom
    val centreY = source.height / 2f - pan.y * perFramePx / zoom
    val left = (centreX - cropSide / 2f).coerceIn(0f, source.width - cropSide).roundToInt()
    val top = (centreY - cropSide / 2f).coerceIn(0f, source.height - cropSide).roundToInt()
    val size = max(1, min(cropSide.roundToInt(), min(source.width - left, source.height - top)))
    var cropped = Bitmap.createBitmap(source, left, top, size, size)
    if (size > 512) cropped = Bitmap.createScaledBitmap(cropped, 512, 512, true)
    return ByteArrayOutputStream().use { out ->
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)
        out.toByteArray()
    }
}
