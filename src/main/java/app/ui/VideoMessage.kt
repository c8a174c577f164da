/*
 * Renders a video message as a fixed-size rounded poster with overlays stacked in one Box: a
 * centered play button, a duration pill, a file-size pill, a download ring and a time caption. The
 * poster loads through Coil with one key used for both memory and disk cache, after
 * WarmCoilCacheFromDisk is called with the same source, key and pixel size. Taps and long presses
 * are caught on the poster modifier, and the window bounds recorded at layout travel with each
 * tap. Two private helpers turn milliseconds and byte counts into the pill texts.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.media.FadeOutEasing
import app.media.BitmapCache.WarmCoilCacheFromDisk
import app.media.rememberVideoDuration
import app.ui.glyphs.DoubleCheckIcon
import app.ui.icons.CheckIcon
import app.ui.icons.PlayIcon
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import com.dranevio.messenger.R
import com.dranevio.messenger.network.DranevioServer

/**
 * Shows a play glyph beside a minutes:seconds label, and recomputes the text only when durationMs
 * changes.
 */
@Composable
private fun VideoDurationPill(
    durationMs: Int,
    modifier: Modifier = Modifier
) {
    val durationText = remember(durationMs) {
        // Negative input is clamped to zero and reads 0:00. Integer division drops the
        // milliseconds, so 75500 ms gives 75 s, shown as 1:15. Minutes never roll over into hours,
        // so 3725000 ms shows 62:05, and %02d pads 5 seconds to 0:05.
        val safeDurationMs = durationMs.coerceAtLeast(0)
        val durationSeconds = safeDurationMs / 1000
        val minutes = durationSeconds / 60
        val seconds = durationSeconds % 60
        String.format("%d:%02d", minutes, seconds)
    }

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(100))
            .background(Color.Black.copy(alpha = 0.42f))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = PlayIcon,
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = durationText,
            color = Color.White,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
fun VideoMessageBubble(
    mediaUrl: String,
    localUrl: String?,
    duration: Int?,
    isDownloaded: Boolean,
    progress: Float? = null,
    isOwn: Boolean = false,
    onRetry: () -> Unit = {},
    onCancel: () -> Unit = {},
    showControls: Boolean,
    isRead: Boolean,
    sentTime: String,
    hideCaption: Boolean,
    showPrefix: Boolean,
    fileSize: Long? = null,
    width: Dp,
    height: Dp,
    dimming: Dp,
    onTap: (String, Rect?) -> Unit,
    onLongPress: (Offset) -> Unit,
    modifier: Modifier = Modifier,
    cacheKey: String? = null,
    onSecondaryClick: ((AsyncImagePainter.State.Success) -> Unit)? = null
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val haptic = LocalHapticFeedback.current
    val resolvedUrl = DranevioServer.resolveMediaUrl(mediaUrl)
    // localUrl is used only when isDownloaded is true and localUrl is non-null; otherwise the
    // server URL resolved from mediaUrl is used. The same source feeds the cache warm-up, the
    // image request and the duration probe.
    val imageSource = if (isDownloaded && localUrl != null) {
        localUrl
    } else {
        resolvedUrl
    }
    val posterShape = RoundedCornerShape(dimming)
    // Dp sizes are rounded to whole pixels so Coil decodes the poster at its drawn size; at
    // density 2.0, 180.dp becomes 360 px.
    val safeWidthPx = with(density) { width.roundToPx() }
    val safeHeightPx = with(density) { height.roundToPx() }
    // The fallback key is built from mediaUrl, not imageSource, so switching between local and
    // remote sources keeps the same cache key.
    val stableCacheKey = cacheKey ?: ("video-$mediaUrl")
    WarmCoilCacheFromDisk(
        url = imageSource,
        memoryCacheKey = stableCacheKey,
        width = safeWidthPx,
        height = safeHeightPx
    )
    // The request is rebuilt only when the source, pixel size or key change, and crossfade(0)
    // turns off the fade into the loaded image.
    val imageRequest = remember(imageSource, safeWidthPx, safeHeightPx, stableCacheKey) {
        ImageRequest.Builder(context)
            .data(imageSource)
            .size(safeWidthPx, safeHeightPx)
            .memoryCacheKey(stableCacheKey)
            .diskCacheKey(stableCacheKey)
            .crossfade(0)
            .build()
    }

    // Window bounds of the poster from the last layout pass, handed to the tap handler
    val posterBounds = remember { arrayOf<Rect?>(null) }
    // The gesture block below restarts only when mediaUrl changes, so these holders let it read
    // the latest isDownloaded and callbacks without restarting detection.
    val currentIsDownloaded = rememberUpdatedState(isDownloaded)
    val currentOnTap = rememberUpdatedState(onTap)
    val currentOnLongPress = rememberUpdatedState(onLongPress)
    val posterModifier = Modifier
        .size(width, height)
        .clip(posterShape)
        .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f))
        .onGloballyPositioned { coordinates ->
            posterBounds[0] = coordinates.boundsInWindow()
        }
        .pointerInput(mediaUrl) {
            // A long press always fires haptic feedback and then the callback with the press
            // offset. A tap forwards stableCacheKey and the last recorded window bounds, but only
            // while isDownloaded is false. The bounds are null if no layout pass has run yet.
            detectTapGestures(
                onLongPress = { offset ->
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    currentOnLongPress.value(offset)
                },
                onTap = {
                    if (!currentIsDownloaded.value) {
                        currentOnTap.value(stableCacheKey, posterBounds[0])
                    }
                }
            )
        }

    // The caller's modifier is applied before the poster modifier, so its padding or alignment
    // wraps the fixed-size clipped poster.
    Box(
        modifier = modifier
            .then(posterModifier)
    ) {
        // When onSecondaryClick is set, it receives the success state each time this image
        // finishes loading.
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onSuccess = { state -> onSecondaryClick?.invoke(state) },
            contentScale = ContentScale.Crop
        )

        // A 54 dp box clipped with 27 dp corners, half its size, forms a circle behind the play
        // icon.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(54.dp)
                .clip(RoundedCornerShape(27.dp))
                .background(Color.Black.copy(alpha = 0.46f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = PlayIcon,
                contentDescription = stringResource(R.string.cd_play_video),
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
        }

        // An explicit duration wins; otherwise the value probed from imageSource is used, and the
        // pill stays hidden until that value is above zero.
        val probedDuration = rememberVideoDuration(imageSource)
        val durationMs = duration ?: probedDuration.value
        if (durationMs > 0) {
            VideoDurationPill(
                durationMs = durationMs,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(7.dp)
            )
        }

        // A null or non-positive size shows nothing. Otherwise, with isDownloaded true and a
        // progress value, it shows transferred over total. Without progress, it shows the total
        // after a marker. With isDownloaded false, it shows only the total.
        val fileSizeText = when {
            isDownloaded && fileSize != null && fileSize > 0L && progress != null -> {
                // Progress is clamped to 0..1 and the result is kept at 1 byte or more. For
                // fileSize 2000000 and progress 0.25, uploaded is 500000, which formatFileSize
                // prints as 488 over 1.9. Progress 0 still prints 1.
                val uploaded = (fileSize * progress.coerceIn(0f, 1f)).toLong().coerceAtLeast(1L)
                "${formatFileSize(uploaded)} / ${formatFileSize(fileSize)}"
            }

            isDownloaded && fileSize != null && fileSize > 0L -> "\u2191 ${formatFileSize(fileSize)}"
            !isDownloaded && fileSize != null && fileSize > 0L -> formatFileSize(fileSize)
            else -> null
        }
        if (fileSizeText != null) {
            // zIndex 2 draws this pill above the other Box children, including the download ring
            // placed after it.
            Text(
                text = fileSizeText,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(7.dp)
                    .clip(RoundedCornerShape(100))
                    .background(Color.Black.copy(alpha = 0.42f))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .zIndex(2f),
                color = Color.White,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // The ring fades in over 120 ms and out over 180 ms, and leaves composition once fully
        // hidden.
        AnimatedVisibility(
            visible = isDownloaded,
            enter = fadeIn(animationSpec = tween(durationMillis = 120)),
            exit = fadeOut(animationSpec = tween(durationMillis = 180, easing = FadeOutEasing))
        ) {
            DownloadRing(
                progress = progress,
                isOwn = isOwn,
                onRetry = onRetry,
                onCancel = onCancel
            )
        }

        if (!hideCaption) {
            val qualityBadgeText = stringResource(R.string.media_quality_hd_badge)
            val defaultSendTime = stringResource(R.string.msg_time_placeholder)
            // The caption is cached on every value it reads, including both resource strings, so a
            // resource change rebuilds it.
            val text = remember(sentTime, showPrefix, isDownloaded, qualityBadgeText, defaultSendTime) {
                buildString {
                    // The badge text is appended directly before the time, with no separator added
                    // here.
                    if (showPrefix) {
                        append(qualityBadgeText)
                    }
                    // sentTime is shown only while isDownloaded is false; otherwise the
                    // placeholder resource takes its place.
                    append(if (!isDownloaded) sentTime else defaultSendTime)
                }
            }
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(6.dp)
                    .clip(RoundedCornerShape(100))
                    .background(Color.Black.copy(alpha = 0.48f))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = text,
                        color = Color.White,
                        fontSize = 10.5.sp
                    )
                    // Ticks appear only with showControls and while isDownloaded is false; the
                    // double tick gets a 16 dp width instead of 12.
                    if (showControls && !isDownloaded) {
                        Spacer(modifier = Modifier.width(3.dp))
                        Icon(
                            imageVector = if (isRead) DoubleCheckIcon else CheckIcon,
                            contentDescription = null,
                            modifier = Modifier.size(width = if (isRead) 16.dp else 12.dp, height = 12.dp),
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}

/**
 * Dividing by 1024 gives kilobytes. Below 1024 of those, it prints a whole number of at least 1,
 * so 500 bytes prints 1 and 1048575 bytes prints 1023. From 1048576 bytes it divides again and
 * prints one decimal, so 2000000 bytes prints 1.9. String.format uses the default locale, so the
 * decimal separator may be a comma.
 */
private fun formatFileSize(bytes: Long): String {
    val kb = bytes / 1024.0
    return if (kb < 1024) {
        String.format("%d \u041a\u0411", kb.coerceAtLeast(1.0).toInt())
    } else {
        val mb = kb / 1024.0
        String.format("%.1f \u041c\u0411", mb)
    }
}
