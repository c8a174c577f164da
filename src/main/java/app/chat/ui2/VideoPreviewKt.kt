/*
 * Shows a full-screen dialog for sending a video. A looping ExoPlayer plays the clip, and the user
 * picks an output quality, mutes, trims and adds a caption. From the trim range and the loaded
 * metadata, the dialog works out an estimated output size and the trim bounds in milliseconds.
 * Most state is kept in MutableState holders keyed on the uri and passed as holders to
 * PlayerPanelContent, so a new uri resets them. VideoTrimStrip keeps its own copy of the trim
 * range, syncs it with the caller's range and reports drags back. formatDuration renders
 * milliseconds as minutes and seconds.
 */
package app.chat.ui2

import com.dranevio.messenger.R

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.media.TrackJankState
import kotlin.math.roundToLong

/**
 * State tied to one clip is keyed on uri; captionEditing, captionSheetVisible and
 * controlsVisibleState are not keyed, so they carry over when the uri changes.
 */
@Composable
fun VideoPreviewDialogDranevio(
    uri: Uri,
    title: String,
    subtitle: String?,
    showAvatar: Boolean = false,
    caption: String,
    onCaptionChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSend: (Int?, Boolean, Long, Long?) -> Unit  // (target height, muted, trim start ms, trim end ms or null: to the end)
) {
    TrackJankState("media", "video_preview")
    val context = LocalContext.current
    val res720p = androidx.compose.ui.res.stringResource(R.string.video_quality_720p_title)
    val desc720p = androidx.compose.ui.res.stringResource(R.string.video_quality_720p_desc)
    val res480p = androidx.compose.ui.res.stringResource(R.string.video_quality_480p_title)
    val desc480p = androidx.compose.ui.res.stringResource(R.string.video_quality_480p_desc)
    val resAuto = androidx.compose.ui.res.stringResource(R.string.video_quality_auto_title)
    val descAuto = androidx.compose.ui.res.stringResource(R.string.video_quality_auto_desc)
    // Rebuilds the options only when a localized string changes; 720 and 480 are target heights,
    // and the null height of the auto option leaves the size estimate unreduced.
    val qualities = remember(res720p, desc720p, res480p, desc480p, resAuto, descAuto) { 
        listOf(
            VideoQualityOption(res720p, desc720p, 720),
            VideoQualityOption(res480p, desc480p, 480),
            VideoQualityOption(resAuto, descAuto, null)
        )
    }
    val selectedQualityState = remember(uri) { mutableStateOf(qualities.first()) }
    var selectedQuality by selectedQualityState
    val qualityMenuState = remember(uri) { mutableStateOf(false) }
    var captionEditing by remember { mutableStateOf(false) }
    var captionSheetVisible by remember { mutableStateOf(false) }
    val controlsVisibleState = remember { mutableStateOf(false) }
    val mutedState = remember(uri) { mutableStateOf(false) }
    val busyState = remember(uri) { mutableStateOf(false) }  // a send is being prepared
    val discardDialogState = remember(uri) { mutableStateOf(false) }
    
    // All fields start at zero, so until the loader finishes the size estimate is 0 bytes and both
    // trim bounds are 0 ms.
    val statsState = remember(uri) { mutableStateOf(VideoPreviewMetadata(0, 0L, 0L)) }
    var stats by statsState
    // The range is a fraction of the clip; 0..1 keeps the whole clip.
    val trimRangeState = remember(uri) { mutableStateOf(0f..1f) }
    var trimRange by trimRangeState
    
    // Reloads the metadata when the uri changes; the coroutine is cancelled if the uri changes
    // again or the dialog leaves composition.
    LaunchedEffect(uri) {
        stats = app.chat.ui2.LoadImageCoroutine(context, uri)
    }

    // Builds one player per uri, looping the single clip; it is prepared at once but stays paused
    // until playWhenReady is set elsewhere.
    val exoPlayer = remember(uri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(uri))
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
            playWhenReady = false
            volume = 1f
        }
    }

    // The object built from the player and the controls state supplies this effect's result, which
    // Compose runs as cleanup when exoPlayer changes or leaves composition.
    DisposableEffect(exoPlayer) {
        app.chat.ui2.PlayerViewFactory(exoPlayer, controlsVisibleState, 1).invoke(this) as DisposableEffectResult
    }
    
    // Relaunches on every mute toggle, handing the player and the mute state to
    // ApplyMuteVolumeSuspend.
    LaunchedEffect(mutedState.value) { app.chat.ui2.ApplyMuteVolumeSuspend(exoPlayer, mutedState, null).invoke(this, null) }

    // Fraction of the clip that is kept, clamped to 0..1; a range of 0.25..0.75 gives 0.5.
    val trimFraction = (trimRange.endInclusive - trimRange.start).coerceIn(0f, 1f)
    // Output size scales with the pixel count, i.e. the square of the height ratio
    val qualityReductionFactor = selectedQuality.targetHeight?.let { targetHeight ->
        if (stats.height <= 0) return@let 1f
        // A target taller than the source caps the ratio at 1, so the estimate never grows. A 720
        // target on a 1080-high source gives 0.667, squared to 0.444; while the height is still 0
        // the factor is 1.
        val ratio = (targetHeight.toFloat() / stats.height.toFloat()).coerceAtMost(1f)
        ratio * ratio
    } ?: 1f
    // Example: 50,000,000 bytes with a trim of 0.5 and a factor of 0.444 gives about 11,111,111
    // bytes.
    val estimatedOutputSizeBytes = (stats.sizeBytes * trimFraction * qualityReductionFactor).roundToLong()
    val durationMs = stats.durationMs
    // Example: a range of 0.1..0.6 on a 60,000 ms clip gives 6,000 ms and 36,000 ms.
    val trimStartMs = (trimRange.start * durationMs).roundToLong()
    val trimEndMs = (trimRange.endInclusive * durationMs).roundToLong()

    // Disabled while the caption is being edited; when enabled, it closes the caption sheet if
    // that is open and otherwise consumes the back press and does nothing.
    androidx.activity.compose.BackHandler(enabled = !captionEditing) {
        if (captionSheetVisible) {
            captionSheetVisible = false
        }
    }

    // A dismiss request first ends caption editing, then closes the caption sheet, and never calls
    // onDismiss. usePlatformDefaultWidth = false lets the content use the full screen width.
    Dialog(
        onDismissRequest = { if (captionEditing) captionEditing = false else if (captionSheetVisible) captionSheetVisible = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Passes the state holders themselves, not their values, so changes made inside the panel
        // feed back into the estimates above.
        PlayerPanelContent(
            title, subtitle ?: "", showAvatar, busyState, discardDialogState, selectedQualityState,
            exoPlayer, mutedState, controlsVisibleState, qualityMenuState, qualities,
            trimStartMs, trimEndMs, estimatedOutputSizeBytes, uri, trimRangeState, statsState, caption, onCaptionChange, onSend, onDismiss
        )
    }
}

/**
 * Draws a 52 dp thumbnail strip for a clip of durationMs, with handles that edit the trim range.
 */
@Composable
internal fun VideoTrimStrip(
    uri: Uri,
    durationMs: Long,
    trimHost: ClosedFloatingPointRange<Float>,
    onStartChange: (ClosedFloatingPointRange<Float>) -> Unit,  // the new trim range
    onEndChange: (Long) -> Unit,  // seek the player to the new start, in ms
    boundHandleDragging: Boolean,
    handleColor: androidx.compose.ui.graphics.Color,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val density = androidx.compose.ui.platform.LocalDensity.current
    val stripHeight = 52.dp
    val stripPadding = 16.dp

    // Stays empty until the loader fills it, and is reset when the uri changes.
    val thumbnails = remember(uri) { mutableStateOf<List<ImageBitmap?>>(emptyList()) }

    // Reloads thumbnails when the clip or its duration changes; density and strip height let the
    // loader size the frames.
    LaunchedEffect(uri, durationMs) {
        PreviewImageLoader(
            durationMs = durationMs,
            density = density,
            stripHeight = stripHeight,
            context = context,
            uri = uri,
            target = thumbnails
        ).load()
    }
    
    // These let the effect below read the latest range and callbacks without restarting when they
    // change.
    val currentTrimHost by rememberUpdatedState(trimHost)
    val currentOnStartChange by rememberUpdatedState(onStartChange)
    val currentOnEndChange by rememberUpdatedState(onEndChange)
    // The handles write trimState; a range set from outside is copied in, a drag is reported out.
    val trimState = remember { mutableStateOf(trimHost) }
    // The range and pointer x at the start of a drag, handed to MediaStripContent together with
    // trimState.
    val dragStartRange = remember { mutableStateOf(trimHost) }
    val dragStartX = remember { mutableStateOf(0f) }
    // Copies an outside range in; the next effect then finds it equal to the host range and
    // reports nothing, so the caller's own update is not echoed back.
    LaunchedEffect(trimHost) { trimState.value = trimHost }
    // Reports the new range, then its start in ms: a start of 0.25 on a 40,000 ms clip gives
    // 10,000.
    LaunchedEffect(trimState.value) {
        if (trimState.value != currentTrimHost) {
            currentOnStartChange(trimState.value)
            currentOnEndChange((trimState.value.start * durationMs).roundToLong())
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(stripHeight)
            .clip(RoundedCornerShape(8.dp))
    ) {
        // Gives MediaStripContent the state holders so it can write trimState while dragging;
        // dragging is enabled by boundHandleDragging, and the border color is the handle color's
        // packed value as a Long.
        MediaStripContent(
            density = density,
            durationMillis = durationMs, borderColor = handleColor.value.toLong(), handleWidth = 14f,
            enabled = boundHandleDragging, trimRange = trimState, dragStartRange = dragStartRange,
            dragStartX = dragStartX, frames = thumbnails,
        ).invoke(this, androidx.compose.runtime.currentComposer, 0)
    }
}

/**
 * Truncates to whole seconds, clamps negatives to 0 and never rolls minutes into hours: 3,725,000
 * ms gives 62:05 and 59,999 ms gives 0:59.
 */
internal fun formatDuration(durationMs: Long): String {
    val totalSeconds = (durationMs / 1_000L).coerceAtLeast(0L)
    val minutes = totalSeconds / 60L
    val seconds = totalSeconds % 60L
    return "%d:%02d".format(minutes, seconds)
}
