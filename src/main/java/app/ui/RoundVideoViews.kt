/*
 * Renders round video messages as circular Compose bubbles. RoundVideoBubble chooses between two
 * contents: a live ExoPlayer surface from InlineRoundVideoPlayer when the bubble is visible and
 * not in thumbnail mode, or a Coil-loaded thumbnail otherwise. On top it draws a progress ring, a
 * play badge, a mute button and a status overlay. Play, mute and progress state come in as
 * parameters, and changes go back out only through the callbacks. The inline player polls its
 * position once per frame and reports it through onProgress, and the ring animates whatever
 * progress the caller passes back in.
 */
package app.ui

import com.dranevio.messenger.R

import app.ui.icons.ToggleOffIcon
import android.view.TextureView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.chat.ui2.MediaUrlUtils
import app.media.BitmapCache
import app.media.EasingCurves
import app.media.MediaCacheProvider
import app.media.supportsAnimatedLayoutMotion
import app.media.TrackJankState
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.chat.ui.pressScaleModifier
import kotlin.math.abs
import kotlinx.coroutines.isActive

/**
 * Inline video player for round messages. A new player is created whenever [url] changes.
 */
@Composable
private fun InlineRoundVideoPlayer(
    url: String?,
    isPlaying: Boolean,
    isMuted: Boolean,
    onProgress: (Float) -> Unit,
    onEnded: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Both states are keyed by url, so a new url clears the buffering flag and restarts the
    // last-reported fraction at 0.
    val showIndicator = remember(url) { mutableStateOf(false) }
    val progressState = remember(url) { mutableFloatStateOf(0f) }
    // Sets the smallest progress step worth reporting. On a 60 s clip, 0.0015 means an update
    // about every 0.09 s, while 0.004 means about every 0.24 s.
    val progressUpdateThreshold = if (supportsAnimatedLayoutMotion()) 0.0015f else 0.004f

    // Built once per url. playWhenReady here only covers the first frame, and the effects below
    // keep volume and play state in sync afterwards.
    val player: ExoPlayer = remember(url) {
        MediaCacheProvider.instance.buildMediaPlayer(context).apply {
            setMediaItem(MediaItem.Builder().setUri(url).build())
            repeatMode = Player.REPEAT_MODE_OFF
            prepare()
            playWhenReady = isPlaying
        }
    }

    // Volume is only ever set here, so the first launch applies the initial mute state and each
    // later toggle re-applies both values.
    LaunchedEffect(player, isPlaying, isMuted) {
        player.volume = if (isMuted) 0f else 1f
        player.playWhenReady = isPlaying
    }

    // Because the player is remembered by url, this disposes and releases the old player when url
    // changes or when the bubble stops showing the player.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only the buffering state shows the spinner, and any other state hides it.
                showIndicator.value = playbackState == Player.STATE_BUFFERING
                // Forces progress to 1 so the ring closes even when the last polled fraction fell
                // short of the threshold. The listener then reports that 1 before calling onEnded.
                if (playbackState == Player.STATE_ENDED) {
                    progressState.floatValue = 1f
                    onProgress(1f)
                    onEnded()
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }

    // Report progress only when it moved by at least the threshold
    LaunchedEffect(player, isPlaying, progressUpdateThreshold) {
        // When isPlaying is false, the loop does not run at all. Toggling isPlaying restarts the
        // effect, and withFrameNanos paces the polling to display frames and gives cancellation a
        // suspension point.
        while (isPlaying && isActive) {
            withFrameNanos { }
            val duration = player.duration
            // Duration is negative until the media is prepared, so no fraction is reported before
            // that.
            if (duration > 0) {
                // At 3000 ms of 10000 the fraction is 0.3. If 0.2985 was reported last, the
                // difference of 0.0015 passes the animated threshold but not 0.004.
                val fraction = (player.currentPosition.toFloat() / duration).coerceIn(0f, 1f)
                if (abs(fraction - progressState.floatValue) >= progressUpdateThreshold) {
                    progressState.floatValue = fraction
                    onProgress(fraction)
                }
            }
        }
    }

    Box(modifier = modifier) {
        // The factory attaches the TextureView when it is created. update re-attaches it on
        // recomposition, so a new player built for a new url draws into the existing view.
        AndroidView(
            factory = { viewContext -> TextureView(viewContext).also { player.setVideoTextureView(it) } },
            modifier = Modifier.fillMaxSize(),
            update = { view -> player.setVideoTextureView(view) }
        )

        // Dims the video and shows a spinner only while the player is buffering.
        if (showIndicator.value) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.48f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = ComposeIcons.loading(),
                    contentDescription = stringResource(R.string.loading),
                    modifier = Modifier.size(28.dp),
                    tint = Color.White.copy(alpha = 0.78f)
                )
            }
        }
    }
}

/**
 * Circular round-video bubble used to render round_video messages.
 * Handles thumbnail display, progress ring, play and mute controls, and an inline player while visible.
 */
@Composable
fun RoundVideoBubble(
    id: Int,
    mediaUrl: String,
    thumbnailUrl: String?,
    showThumbnail: Boolean,
    overlayProgress: Float? = null,
    overlayError: Boolean = false,
    onOverlayCancel: () -> Unit = { },
    onOverlayRetry: () -> Unit = { },
    isPlaying: Boolean,
    isVisible: Boolean = isPlaying,
    progress: Float,
    isMuted: Boolean,
    width: Dp = 240.dp,
    onPlayToggle: () -> Unit,
    onMuteToggle: () -> Unit,
    onProgress: (Float) -> Unit,
    onEnded: () -> Unit,
    onLongPress: (Offset) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val animateMotion = supportsAnimatedLayoutMotion()
    // Jank tracking runs only while the live player is on screen.
    if (isVisible && !showThumbnail) {
        TrackJankState("media", "round_video")
    }

    // Resolve the media URL once instead of on each recomposition
    val mediaUrlAbs = remember(mediaUrl) { MediaUrlUtils.toAbsoluteMediaUrl(mediaUrl) }

    // Prefer the thumbnail when requested and resolvable, otherwise fall back to the media URL
    val resolvedThumb = remember(thumbnailUrl, showThumbnail, mediaUrlAbs) {
        // A thumbnail URL that cannot be resolved to an absolute URL falls back to the media URL,
        // as does any case where thumbnail mode is off.
        if (showThumbnail && thumbnailUrl != null) {
            MediaUrlUtils.toAbsoluteMediaUrl(thumbnailUrl) ?: mediaUrlAbs
        } else {
            mediaUrlAbs
        }
    }

    // Clamped so a stray value such as 1.2 or -0.1 cannot overdraw or reverse the ring.
    val safeProgress = progress.coerceIn(0f, 1f)
    // Each new progress value glides over 220 ms. Without animated motion, the ring jumps straight
    // to the value.
    val animatedProgress = if (animateMotion) {
        animateFloatAsState(
            targetValue = safeProgress,
            animationSpec = tween(durationMillis = 220, easing = EasingCurves.standard),
            label = "roundVideoProgress"
        ).value
    } else {
        safeProgress
    }

    Box(
        modifier = modifier
            .size(width)
            .then(if (animateMotion) Modifier.animateContentSize(spring(dampingRatio = 0.85f, stiffness = 200f)) else Modifier)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .pointerInput(id, showThumbnail) {
                // The detector restarts when id or showThumbnail changes. In thumbnail mode a tap
                // is ignored, but a long press still fires haptics and passes the press offset to
                // onLongPress.
                detectTapGestures(
                    onTap = { if (!showThumbnail) onPlayToggle() },
                    onLongPress = { offset ->
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        onLongPress(offset)
                    }
                )
            }
    ) {
        // Real player only while visible; otherwise show the cached thumbnail
        if (isVisible && !showThumbnail) {
            // The player fills the circle, and its url is the resolved media URL, so a null
            // resolution reaches setUri unchanged.
            InlineRoundVideoPlayer(
                url = mediaUrlAbs,
                isPlaying = isPlaying,
                isMuted = isMuted,
                onProgress = onProgress,
                onEnded = onEnded,
                modifier = Modifier.fillMaxSize()
            )
        } else {
            // Decodes the thumbnail at the bubble's pixel size. For example, 240 dp at density 2.0
            // gives 480 × 480.
            val sizePx = with(LocalDensity.current) { width.roundToPx() }
            BitmapCache.WarmCoilCacheFromDisk(resolvedThumb, "round-video-$id", sizePx, sizePx)
            // Uses the same key for the memory and disk caches as the warm-up call above, so a
            // warmed entry is found. crossfade(0) keeps the image from fading in on each swap.
            val adjThumb = remember(id, resolvedThumb) {
                ImageRequest.Builder(context)
                    .data(resolvedThumb)
                    .memoryCacheKey("round-video-$id")
                    .diskCacheKey("round-video-$id")
                    .crossfade(0)
                    .build()
            }
            AsyncImage(
                model = adjThumb,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // Progress ring overlay
        Canvas(modifier = Modifier.matchParentSize().padding(3.dp)) {
            // The 3 dp inset keeps the ring inside the circular clip rather than cut by its edge.
            drawProgressArc(animatedProgress)
        }

        // Center play button when not playing
        AnimatedVisibility(
            visible = !showThumbnail && !isPlaying,
            modifier = Modifier.align(Alignment.Center),
            enter = fadeIn(animationSpec = tween(durationMillis = 200, easing = EasingCurves.easeOut)),
            exit = fadeOut(animationSpec = tween(durationMillis = 160, easing = EasingCurves.easeIn))
        ) {
            // The badge is visible only when a live bubble is paused. The fade-out starts as soon
            // as isPlaying turns true.
            RoundVideoPlayBadge(isPlaying = isPlaying)
        }

        // Mute button in the bottom-end corner
        if (isVisible && !showThumbnail) {
            // The mute button exists only alongside the live player, since muting means nothing
            // for a thumbnail.
            Box(
                modifier = pressScaleModifier(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(12.dp)
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.42f)),
                    onMuteToggle, null, null, 0.9f, 62
                ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = if (isMuted) ToggleOffIcon else VolumeIcons.volumeUp(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White
                )
            }
        }

        // This overlay is tied only to thumbnail mode. overlayProgress may be null and
        // overlayError flags a failed transfer, with cancel and retry wired to the caller.
        AnimatedVisibility(
            visible = showThumbnail,
            enter = fadeIn(animationSpec = tween(durationMillis = 200, easing = EasingCurves.easeOut)),
            exit = fadeOut(animationSpec = tween(durationMillis = 160, easing = EasingCurves.easeIn))
        ) {
            // The cancel and retry callbacks default to doing nothing, so a caller that omits them
            // gets inert buttons.
            RoundVideoStatusOverlay(
                onCancel = onOverlayCancel,
                onRetry = onOverlayRetry,
                progress = overlayProgress,
                isError = overlayError
            )
        }
    }
}
