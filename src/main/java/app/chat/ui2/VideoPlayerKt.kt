/*
 * Shows a full-screen video viewer that grows out of a thumbnail's on-screen bounds, then swaps
 * the thumbnail for an ExoPlayer view once the player has drawn a frame. One Animatable, appear,
 * drives the whole transition from 0 to 1, and its value is reported to the caller each frame.
 * Closing, whether by back, swipe or the close button, runs the same path: it marks the dialog as
 * dismissing, animates appear back to 0, then calls onDismiss. Fullscreen state is shared with the
 * hosting MainActivity when there is one, and the player is created per URL and released when the
 * composable leaves.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.media.MediaCacheProvider
import app.media.TrackJankState
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dranevio.messenger.MainActivity
import kotlinx.coroutines.launch
import kotlin.math.abs

@Composable
fun VideoPlayerDialog(
    url: String,
    cropRect: Rect? = null,
    label: String? = null,
    onTransitionProgress: (Float) -> Unit = {},
    onDismiss: () -> Unit,
) {
    TrackJankState("media", "video_viewer")
    TrackJankState("viewer", "media_viewer_transition")

    val ctx = LocalContext.current
    // Walks the ContextWrapper chain until it reaches an Activity, so a themed or wrapped context
    // still resolves; the result is null when the Activity is not a MainActivity.
    val mainActivity = remember(ctx) {
        var c: Context? = ctx
        var found: Activity? = null
        while (c is ContextWrapper) {
            if (c is Activity) { found = c; break }
            c = c.baseContext
        }
        found as? MainActivity
    }
    // Used when the dialog is not hosted by MainActivity
    val fallbackFullscreen = remember { mutableStateOf(false) }
    // Reads and writes go through .value, so the activity's state and the local fallback must both
    // be mutable Boolean states.
    val isFullscreen = mainActivity?.videoFullscreen ?: fallbackFullscreen

    val mediaUrl = remember(url) { MediaUrlUtils.toAbsoluteMediaUrl(url) }
    val appear = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    var isDismissing by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) { appear.animateTo(1f) }
    // Every frame of appear, in both directions, reaches the caller, and disposal resets the
    // caller's progress to 0 even if the exit animation was cut short.
    LaunchedEffect(Unit) {
        snapshotFlow { appear.value }.collect { onTransitionProgress(it) }
    }
    DisposableEffect(Unit) {
        onDispose { onTransitionProgress(0f) }
    }

    // Plays the exit transition before dismissing
    val close: () -> Unit = remember(scope, appear, onDismiss) {
        {
            // isDismissing is set before animating, which turns off back handling and drag, and
            // removes the player so the thumbnail plays the reverse transition.
            scope.launch {
                isDismissing = true
                appear.animateTo(0f)
                onDismiss()
            }
        }
    }

    // Back is ignored in fullscreen and while already dismissing, so a second back press cannot
    // start close twice.
    BackHandler(enabled = !isFullscreen.value && !isDismissing) { close() }

    val view = LocalView.current
    DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }

    // Starts at 16:9 until the player reports a real size; sizes with a zero dimension are
    // ignored, so the last valid ratio is kept.
    val videoWidth = remember { mutableIntStateOf(16) }
    val videoHeight = remember { mutableIntStateOf(9) }

    var showPlayer by remember(mediaUrl) { mutableStateOf(false) }

    val exoPlayer: ExoPlayer = remember(mediaUrl) {
        MediaCacheProvider.instance.buildMediaPlayer(ctx).apply {
            // A null mediaUrl gives a MediaItem with a null URI rather than skipping playback
            // setup.
            setMediaItem(MediaItem.Builder().setUri(if (mediaUrl != null) Uri.parse(mediaUrl) else null).build())
            prepare()
            playWhenReady = true
        }
    }

    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            // Once this fires, the thumbnail is removed, but only while the player is also
            // visible.
            override fun onRenderedFirstFrame() {
                showPlayer = true
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                if (videoSize.width > 0 && videoSize.height > 0) {
                    videoWidth.intValue = videoSize.width
                    videoHeight.intValue = videoSize.height
                }
            }
        }
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }

    // Width and height are keys, so each size change first resets the activity's ratio to 0,0 in
    // onDispose and then applies the new one.
    DisposableEffect(mainActivity, exoPlayer, videoWidth.intValue, videoHeight.intValue) {
        mainActivity?.updateVideoAspectRatio(videoWidth.intValue, videoHeight.intValue)
        onDispose { mainActivity?.updateVideoAspectRatio(0, 0) }
    }

    DisposableEffect(exoPlayer) {
        // Runs when the dialog leaves composition or mediaUrl changes, since a new player is
        // remembered for each URL.
        onDispose { exoPlayer.release() }
    }

    var containerSize by remember { mutableStateOf(IntSize.Zero) }

    // Transition from the thumbnail's on-screen bounds to full screen
    val progress = appear.value
    // Example: a 540 px wide thumbnail in a 1080 px container gives startScale 0.5, and at
    // progress 0.5 the scale is 0.5 + 0.5 × 0.5 = 0.75; with no cropRect the image starts at 0.95
    // with no offset.
    val startScale = if (cropRect != null && containerSize.width > 0) cropRect.width / containerSize.width else 0.95f
    val startX = if (cropRect != null && containerSize.width > 0) {
        // Offset from the container center to the thumbnail center, for example 270 + 100 − 540 =
        // −170 px for a 540 px thumbnail at left 100, shrinking to −85 at progress 0.5 and 0 at 1.
        cropRect.width / 2f + cropRect.left - containerSize.width / 2f
    } else {
        0f
    }
    val startY = if (cropRect != null && containerSize.height > 0) {
        cropRect.height / 2f + cropRect.top - containerSize.height / 2f
    } else {
        0f
    }
    val scale = startScale + (1f - startScale) * progress
    val remaining = 1f - progress
    val offsetX = startX * remaining
    val offsetY = startY * remaining
    val cornerRadius = if (cropRect != null) 14 * remaining else 0f
    val hasLayout = cropRect == null || (containerSize.width > 0 && containerSize.height > 0)

    val swipeDownOffset = remember { Animatable(0f) }
    // Dims the backdrop with drag distance in either direction: 350 px gives 0.5, and from 385 px
    // on it stays at the 0.45 floor.
    val dragFade = (1f - abs(swipeDownOffset.value) / 700f).coerceIn(0.45f, 1f)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = ((progress - 0.12f) / 0.88f).coerceIn(0f, 1f) * dragFade), RectangleShape)
            .onSizeChanged { containerSize = it }
            .pointerInput(isDismissing) {
                // Keying pointerInput on isDismissing restarts this block, so after close starts
                // no drag is detected.
                if (isDismissing) return@pointerInput
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (abs(swipeDownOffset.value) > 200f) {
                            // More than 200 px in either direction closes; shorter drags spring
                            // back to 0.
                            close()
                        } else {
                            scope.launch { swipeDownOffset.animateTo(0f) }
                        }
                    },
                    onVerticalDrag = { change, dragAmount ->
                        change.consume()
                        scope.launch { swipeDownOffset.snapTo(swipeDownOffset.value + dragAmount) }
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        val imageRequest = remember(mediaUrl, label) {
            ImageRequest.Builder(ctx)
                .data(mediaUrl)
                .apply { if (label != null) placeholderMemoryCacheKey(label) }
                .crossfade(0)
                .build()
        }

        // The player view is only composed past 70% of the transition and is dropped as soon as
        // dismissal begins.
        val playerVisible = progress > 0.7f && !isDismissing
        // Thumbnail stays until the player has rendered its first frame
        val thumbnailVisible = !(playerVisible && showPlayer)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { translationY = swipeDownOffset.value },
            contentAlignment = Alignment.Center,
        ) {
            if (playerVisible) {
                AndroidView(
                    factory = { fctx ->
                        PlayerView(fctx).apply {
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                            setShowNextButton(false)
                            setShowPreviousButton(false)
                            // With a timeout of 0, media3 does not hide the controller by itself;
                            // hideController() starts it hidden until tapped.
                            controllerShowTimeoutMs = 0
                            useController = true
                            setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                            hideController()
                            // The player's fullscreen button writes into the shared state, and
                            // update pushes that state back into the button on each recomposition.
                            setFullscreenButtonClickListener { isFullscreen.value = it }
                            player = exoPlayer
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { it.setFullscreenButtonState(isFullscreen.value) },
                )
            }
            if (thumbnailVisible) {
                AsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // Only the thumbnail gets the scale, offset and corner transition; the
                            // player appears unscaled under the same swipe translation.
                            scaleX = scale
                            scaleY = scale
                            translationX = offsetX
                            translationY = offsetY
                            alpha = if (hasLayout) 1f else 0f
                        }
                        .clip(RoundedCornerShape(cornerRadius.dp)),
                    contentScale = ContentScale.Fit,
                )
            }
        }

        // The close button is hidden in fullscreen, as is back handling, so fullscreen must be
        // left via the player's own button.
        if (!isFullscreen.value) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .padding(8.dp)
                    .size(40.dp)
                    .clickable(onClick = close),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(R.string.nav_close),
                    tint = Color.White,
                )
            }
        }
    }
}
