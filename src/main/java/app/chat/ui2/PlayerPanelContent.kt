/*
 * Renders a full-screen black video preview in three bands: a top bar with close button, title,
 * caption and avatar, then a middle area with an ExoPlayer-backed PlayerView and its overlays,
 * then a bottom panel of media controls. Nearly every interaction reads or writes MutableState
 * objects that the caller owns and also passes to the child composables, so a toggle made in one
 * place shows up in all of them. busyState works as a lock: while it is true, the close button and
 * the caption chip ignore taps, the play and option overlays hide, and a loading overlay appears.
 * Closing takes two steps, because the close button only raises a confirmation dialog whose
 * confirm button receives onDismiss.
 */
package app.chat.ui2

import com.dranevio.messenger.R

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.ui.DranevioAvatar
import app.ui.EdgeToEdgeDialogEffect
import app.ui.MediaPreviewBottomPanel
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.currentComposer
import app.ui.modifier.pressScaleClickable
import app.media.MediaCacheProvider
import app.media.PreferredRefreshRateEffect

/**
 * The player arrives already built. Here it is only attached to a PlayerView and paused or resumed
 * on tap; the remaining timing, uri and title arguments pass straight through to
 * MediaPreviewControls.
 */
@OptIn(UnstableApi::class)
@Composable
internal fun PlayerPanelContent(
    avatarName: String,
    avatarUrl: String,
    showAvatar: Boolean,
    busyState: MutableState<Boolean>,
    errorDialogState: MutableState<Boolean>,
    captionState: MutableState<VideoQualityOption>,
    player: ExoPlayer,
    likedState: MutableState<Boolean>,
    controlsVisibleState: MutableState<Boolean>,
    progressVisibleState: MutableState<Boolean>,
    items: List<VideoQualityOption>,
    startPositionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    mediaUri: Uri,
    muteState: MutableState<ClosedFloatingPointRange<Float>>,
    fullscreenState: MutableState<VideoPreviewMetadata>,
    mediaTitle: String,
    onTap: (String) -> Unit,
    onSeek: (Int?, Boolean, Long, Long?) -> Unit,
    onDismiss: () -> Unit,
) {
    // Both effects are called unconditionally before any layout, so they are part of the
    // composition whenever this panel is.
    EdgeToEdgeDialogEffect()
    PreferredRefreshRateEffect()

    // The status bar height becomes a spacer inside the column rather than padding on the root.
    // That way the black root background still fills the area behind the status bar, while the top
    // bar starts below it.
    val statusBarPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black, RectangleShape),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Spacer(Modifier.height(statusBarPadding))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tapping close never dismisses directly; it only sets errorDialogState to open
                // the confirmation dialog. While busyState is true, the tap does nothing.
                Box(
                    modifier = pressScaleClick(
                        Modifier.size(44.dp),
                        { if (!busyState.value) errorDialogState.value = true },
                        null,
                        null,
                        0f,
                        126,
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = stringResource(R.string.dismiss),
                        modifier = Modifier.size(26.dp),
                        tint = Color.White,
                    )
                }
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the title column all width left over, so the avatar stays at
                // the right edge and a long caption is cut to one ellipsized line.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.watch_again),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Reading captionState.value here makes the subtitle follow the selected
                    // option's description whenever the selection changes.
                    Text(
                        text = captionState.value.description,
                        color = Color.White.copy(alpha = 0.62f),
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // showAvatar switches the check-circle badge and the primary-colour ring together;
                // when it is false, both are null.
                DranevioAvatar(
                    avatarName,
                    avatarUrl,
                    44.dp,
                    tint = Color.Black,
                    icon = if (showAvatar) Icons.Filled.CheckCircle else null,
                    ringColor = if (showAvatar) MaterialTheme.colorScheme.primary else null,
                )
            }
            // This area takes all the height between the top bar and the bottom panel, and
            // clipToBounds keeps the scaled overlays and the video inside it.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clipToBounds(),
                contentAlignment = Alignment.Center,
            ) {
                // factory runs once per view, while update reruns on recomposition and reassigns
                // player and resizeMode, so a different player object passed later still reaches
                // the existing view. useController = false removes PlayerView's own controls and
                // leaves taps to the pointerInput below.
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            this.player = player
                            useController = false
                            resizeMode = 2
                        }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(player) {
                            // pointerInput is keyed on player, so this gesture block restarts
                            // only when a different player is passed in. It reads player when a tap arrives.
                            detectTapGestures {
                                // A tap flips playback: for example, a paused video starts playing
                                // and a playing one pauses.
                                if (player.isPlaying) player.pause() else player.play()
                            }
                        },
                    update = { view ->
                        view.player = player
                        view.resizeMode = 2
                    },
                )
                // Visible only when controls are hidden and nothing is busy, so
                // controlsVisibleState false with busyState false shows it, and busyState true
                // hides it either way. It enters with a fast fade plus a spring up from 90% scale,
                // and leaves with slow tweens for both.
                androidx.compose.animation.AnimatedVisibility(
                    visible = !controlsVisibleState.value && !busyState.value,
                    enter = fadeIn(MediaCacheProvider.createFastTween()) + scaleIn(MediaCacheProvider.createSpringSpec(3, 0f), initialScale = 0.9f),
                    exit = fadeOut(MediaCacheProvider.createSlowTween()) + scaleOut(MediaCacheProvider.createSlowTween(), targetScale = 0.9f),
                ) {
                    // The content lambda is called directly, with this AnimatedVisibilityScope as
                    // its receiver and the current composer.
                    VisibilityPlayerContent(player).invoke(this, currentComposer, 0)
                }
                // Unlike close and the chip, this corner button flips likedState with no busy
                // check. clip(CircleShape) comes before the background, so the translucent fill is
                // round even though the background shape is rectangular.
                Box(
                    modifier = pressScaleClick(
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(12.dp)
                            .size(42.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.55f), RectangleShape),
                        { likedState.value = !likedState.value },
                        null,
                        null,
                        0f,
                        126,
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    // While likedState is true, the icon is VolumeOff with the video_unlike
                    // description; while it is false, the icon is VolumeUp with video_like.
                    Icon(
                        imageVector = if (likedState.value) Icons.AutoMirrored.Filled.VolumeOff else Icons.AutoMirrored.Filled.VolumeUp,
                        contentDescription = if (likedState.value) stringResource(R.string.video_unlike) else stringResource(R.string.video_like),
                        modifier = Modifier.size(20.dp),
                        tint = Color.White,
                    )
                }
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(12.dp),
                ) {
                    // Sharing this Column with the chip puts the option list directly above it.
                    // The list shows only while progressVisibleState is true and busyState is
                    // false.
                    AnimatedVisibility(
                        visible = progressVisibleState.value && !busyState.value,
                        enter = fadeIn(MediaCacheProvider.createFastTween()) + scaleIn(MediaCacheProvider.createSpringSpec(3, 0f), initialScale = 0.92f),
                        exit = fadeOut(MediaCacheProvider.createSlowTween()) + scaleOut(MediaCacheProvider.createSlowTween(), targetScale = 0.92f),
                    ) {
                        // The list gets the same caption and progress states the chip reads, so
                        // anything it writes to them shows in the chip label and arrow at once.
                        SelectableItemList(items, captionState, progressVisibleState).run { invoke() }
                    }
                    // The chip toggles the option list and ignores taps while busy. Padding comes
                    // after the clickable, so the padded area sits inside both the dark rounded
                    // pill and its tap target.
                    Row(
                        modifier = pressScaleClick(
                            Modifier
                                .clip(RoundedCornerShape(18.dp))
                                .background(Color.Black.copy(alpha = 0.6f), RectangleShape),
                            { if (!busyState.value) progressVisibleState.value = !progressVisibleState.value },
                            null,
                            null,
                            0f,
                            126,
                        ).padding(start = 12.dp, top = 7.dp, end = 9.dp, bottom = 7.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = captionState.value.label,
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Spacer(Modifier.width(3.dp))
                        // The arrow turns 180 degrees while the list is open and returns to 0 when
                        // it closes.
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowDown,
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .graphicsLayer { rotationZ = if (progressVisibleState.value) 180f else 0f },
                            tint = Color.White,
                        )
                    }
                }
                // Placed last in the Box, the loading overlay draws over the video and every other
                // overlay. It depends on busyState alone.
                androidx.compose.animation.AnimatedVisibility(
                    visible = busyState.value,
                    enter = fadeIn(MediaCacheProvider.createFastTween()),
                    exit = fadeOut(MediaCacheProvider.createSlowTween()),
                ) {
                    LoadingIndicatorContent(captionState).run { invoke() }
                }
            }
            // The bottom controls receive the player plus busyState, captionState and likedState,
            // so changes they make reach the overlays above through those shared states.
            MediaPreviewBottomPanel(
                modifier = Modifier.fillMaxWidth(),
            ) {
                MediaPreviewControls(
                    startPositionMs,
                    durationMs,
                    bufferedMs,
                    mediaUri,
                    muteState,
                    player,
                    fullscreenState,
                    busyState,
                    mediaTitle,
                    onTap,
                    onSeek,
                    captionState,
                    likedState,
                ).run { invoke() }
            }
        }
    }

    // The dialog is composed after the root Box and only while errorDialogState is true. A back
    // press or an outside tap clears the flag, the dismiss button gets the state itself, and only
    // the confirm button is handed onDismiss.
    if (errorDialogState.value) {
        AlertDialog(
            onDismissRequest = { errorDialogState.value = false },
            confirmButton = { ErrorDialogConfirmButton(onDismiss) },
            dismissButton = { ErrorDialogDismissButton(errorDialogState) },
            title = { ErrorDialogTitle() },
            text = { ErrorDialogText() },
        )
    }
}

// o0_2.D (R8-merged holder, not in the build): the app's press-scale clickable; the two nulls, the
// 0f scale and the mask are its defaulted arguments.
@Suppress("UNUSED_PARAMETER")
internal fun pressScaleClick(modifier: Modifier, onClick: () -> Unit, a: Any?, b: Any?, scale: Float, mask: Int): Modifier =
    modifier.pressScaleClickable(onClick)
