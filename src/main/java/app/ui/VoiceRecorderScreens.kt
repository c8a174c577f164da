/*
 * Draws a hold-to-record button for voice or video, plus a separate bar that shows a waveform and
 * a cancel button. VoiceRecorderButton builds one RecordingState from the audio and video
 * recorders. On each recomposition it reads that state's uiState to pick the button size, colours,
 * icon and hints, and it passes each new state to onStateChange. A pointer gesture drives the
 * recording: a press either asks for permissions or starts recording, drag offsets go to the state
 * while the finger is held, and release either cancels or stops and hands the bytes and mime type
 * to onRecorded. A locked recording is stopped by a later tap instead, and both composables skip
 * particle and layout animations when the motion policy turns them off.
 */
package app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.media.EnterEasing
import app.media.ExitEasing
import app.media.RecordingState
import app.media.SlideEasing
import app.media.TrackJankState
import app.media.currentMotionEffectsPolicy
import app.media.rememberVideoRecorder
import app.media.rememberVoiceRecorder
import kotlin.math.abs
import kotlinx.coroutines.launch

@Composable
private fun RecordingWaveform(
    waveform: List<Float>,
    color: Color,
    modifier: Modifier = Modifier
) {
    // With no samples, a Spacer takes the same modifier, so the slot keeps its size and nothing is
    // drawn.
    if (waveform.isEmpty()) {
        Spacer(modifier)
        return
    }
    Canvas(modifier = modifier) {
        // Each sample gets one bar and one gap of the same width, so the bar width is width /
        // (2n). For example, 200px and 10 samples give 10px bars at x = 0, 20, 40 and so on.
        val barWidth = size.width / (waveform.size * 2f)
        waveform.forEachIndexed { index, amp ->
            val x = index * barWidth * 2f
            // amp is a fraction of the canvas height, and the bar is centred vertically. With
            // height 32 and amp 0.5, h is 16 and top is 8.
            val h = size.height * amp
            val top = (size.height - h) / 2f
            // A corner radius as large as the bar width rounds both ends of each bar fully.
            drawRoundRect(
                color = color,
                topLeft = Offset(x, top),
                size = Size(barWidth, h),
                cornerRadius = CornerRadius(barWidth, barWidth)
            )
        }
    }
}

/**
 * onRecorded receives the bytes, the isVideo flag in force at that time, and the mime type from
 * the recorder. Changing key to any non-zero value resets a recording that is not idle.
 */
@Composable
fun VoiceRecorderButton(
    backgroundColor: Color,
    activeColor: Color,
    isVideo: Boolean = false,
    onCancel: () -> Unit = {},
    onRecorded: (ByteArray, Boolean, String) -> Unit,
    onStateChange: (VoiceRecordingUiState) -> Unit = {},
    key: Int = 0,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current

    val recorder = rememberVoiceRecorder()
    val videoRecorder = rememberVideoRecorder()
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current

    // The drag range is 35% of the screen width in dp, but never under 140. A 360dp screen gives
    // 126, which is raised to 140; a 600dp screen gives 210.
    val maxDragDistance = remember(configuration.screenWidthDp) {
        (configuration.screenWidthDp * 0.35f).coerceAtLeast(140f)
    }
    // The state is rebuilt only when a recorder instance or the drag range changes. It gets the
    // application context, not the composition's context.
    val recordingState = remember(recorder, videoRecorder, maxDragDistance) {
        RecordingState(context.applicationContext, recorder, videoRecorder, maxDragDistance)
    }

    val uiState = recordingState.uiState
    val mode = uiState.value.mode
    val isCancelling = uiState.value.isCancelling
    val isLocked = uiState.value.isLocked
    // Every mode other than Idle, Error and Finalizing counts as recording, so the preparing modes
    // already enlarge and colour the button.
    val isRecording = mode != RecordingMode.Idle && mode != RecordingMode.Error && mode != RecordingMode.Finalizing
    val policy = currentMotionEffectsPolicy()
    // The level is read only for audio with particles allowed. Otherwise it is 0, which keeps the
    // blob at scale 1.
    val amplitude = if (!isVideo && policy.particles) recorder.amplitude.value else 0f
    // The gesture coroutine is not restarted when isRecording changes, so it reads the latest
    // value through this holder.
    val isRecordingState = rememberUpdatedState(isRecording)
    // Frame tracking runs only while recording, with different tags for video preview and audio.
    if (isRecording) {
        TrackJankState("recorder", if (isVideo) "recorder_video_preview" else "recorder_audio")
    }

    // Each change to the video recorder's lifecycleTick forwards that recorder to the state once.
    LaunchedEffect(videoRecorder.lifecycleTick.value) {
        recordingState.onVideoStateChanged(videoRecorder)
    }
    // Runs once for each distinct uiState value, after composition.
    LaunchedEffect(uiState.value) {
        onStateChange(uiState.value)
    }
    // The effect also runs on first composition. The key != 0 check skips that first run, and an
    // idle recorder is never reset.
    LaunchedEffect(key) {
        if (key != 0 && mode != RecordingMode.Idle) {
            recordingState.reset(isVideo)
        }
    }

    // Nothing happens unless every requested permission comes back granted; a partial grant is
    // ignored.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        if (results.values.all { it }) {
            recordingState.onPermissionsGranted(context, isVideo)
        }
    }

    // The observer is registered again whenever the owner, the state or isVideo changes, so
    // lifecycle events always carry the current isVideo. onDispose removes the old observer.
    DisposableEffect(lifecycleOwner, recordingState, isVideo) {
        val observer = LifecycleEventObserver { _, event ->
            recordingState.onLifecycleEvent(event, isVideo)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // While cancelling, the blob turns red. The colour change is animated only when the policy
        // allows animated layout.
        var blobColor = if (isCancelling) Color(0xFFE57373) else activeColor
        if (policy.animatedLayout) {
            blobColor = animateColorAsState(
                blobColor,
                tween(160, easing = EnterEasing),
                label = "voiceBlobColor"
            ).value
        }
        // When not recording, the offset is 0, so the blob and the button snap back to the centre.
        val dragOffset = if (isRecording) recordingState.dragOffset.value else 0f
        // The blob stays hidden while a recorder is still preparing, even though the mode already
        // counts as recording.
        val showBlob = policy.particles && isRecording &&
            mode != RecordingMode.PreparingVideo && mode != RecordingMode.PreparingAudio

        AnimatedVisibility(
            visible = showBlob,
            enter = fadeIn(tween(200, easing = EnterEasing)) + scaleIn(spring(0.7f, 400f), initialScale = 0.5f),
            exit = fadeOut(tween(200, easing = ExitEasing)) +
                scaleOut(tween(200, easing = ExitEasing), targetScale = 0.5f)
        ) {
            // Pulsing circle behind the button that follows the input level.
            Box(
                Modifier
                    .size(96.dp)
                    .graphicsLayer {
                        // The blob moves with the drag and grows with the level. An amplitude of
                        // 0.4 scales the 96dp circle to about 134dp.
                        translationX = dragOffset
                        scaleX = 1f + amplitude
                        scaleY = 1f + amplitude
                    }
                    .clip(CircleShape)
                    .background(blobColor.copy(alpha = 0.3f))
            )
        }

        // The button fades to 35% opacity while the drag is in the cancel state.
        val targetAlpha = if (isCancelling) 0.35f else 1f
        val buttonAlpha = if (policy.animatedLayout) {
            animateFloatAsState(targetAlpha, tween(140, easing = EnterEasing), label = "voiceBtnAlpha").value
        } else {
            targetAlpha
        }
        // The button grows from 44dp to 64dp while recording, with a spring when animation is
        // allowed.
        var buttonSize = if (isRecording) 64.dp else 44.dp
        if (policy.animatedLayout) {
            buttonSize = animateDpAsState(buttonSize, spring(0.7f, 400f), label = "voiceBtnSize").value
        }

        // Time at which the recording was last locked.
        val lockTimestamp = remember { mutableStateOf(0L) }
        // The stamp is set only on the change to locked. The tap rule below compares against it.
        LaunchedEffect(isLocked) {
            if (isLocked) {
                lockTimestamp.value = System.currentTimeMillis()
            }
        }

        Box(
            modifier = Modifier
                .size(buttonSize)
                .graphicsLayer {
                    alpha = buttonAlpha
                    translationX = dragOffset
                }
                .clip(CircleShape)
                .background(
                    if (isCancelling) Color(0xFFE57373) else if (isRecording) activeColor else Color.Transparent
                )
                .pointerInput(isVideo, isLocked, recordingState) {
                    // One pass of this block is one press. The branches decide between a send tap,
                    // a permission request, or start, track and finish.
                    awaitEachGesture {
                        val down = awaitFirstDown()
                        // waitForUpOrCancellation returns null when the press is cancelled or
                        // consumed, and in that case nothing is sent.
                        if (isLocked) {
                            // A tap on a locked recording sends it, but not the tap that locked it.
                            if (waitForUpOrCancellation() != null &&
                                System.currentTimeMillis() - lockTimestamp.value > viewConfiguration.doubleTapTimeoutMillis
                            ) {
                                // stop runs in the composable's scope. That lets it outlive this
                                // gesture block, which restarts whenever isLocked, isVideo or the
                                // state change.
                                scope.launch {
                                    recordingState.stop { bytes, mime -> onRecorded(bytes, isVideo, mime) }
                                }
                            }
                            return@awaitEachGesture
                        }
                        // A press without permissions only launches the request. Recording starts
                        // on a later press, or through onPermissionsGranted.
                        if (!recordingState.hasPermissions(context, isVideo)) {
                            permissionLauncher.launch(recordingState.permissionsFor(isVideo))
                            return@awaitEachGesture
                        }
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        // Recording starts before tracking begins, so a quick tap still goes
                        // through start and then the release branch below.
                        recordingState.start(isVideo, lifecycleOwner, scope)
                        while (true) {
                            // Only the original finger is followed. The loop ends if that pointer
                            // disappears from the event or is lifted.
                            val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                            if (!change.pressed) break
                            recordingState.onDrag(change.position - down.position, density)
                            change.consume()
                            // If the drag reached the lock, the gesture ends without stopping, so
                            // recording carries on after the finger lifts.
                            if (recordingState.uiState.value.isLocked) return@awaitEachGesture
                        }
                        // On release, the recording is cancelled if it has already left a
                        // recording mode or the drag is in the cancel zone. Otherwise it is
                        // stopped and the result is delivered.
                        if (!isRecordingState.value || recordingState.uiState.value.isCancelling) {
                            recordingState.cancel()
                            onCancel()
                        } else {
                            scope.launch {
                                recordingState.stop { bytes, mime -> onRecorded(bytes, isVideo, mime) }
                            }
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The icon cross-fades when switching between video and audio. A locked recording
            // shows Stop in either mode.
            AnimatedContent(
                targetState = isVideo,
                transitionSpec = { (fadeIn() + scaleIn()) togetherWith (fadeOut() + scaleOut()) },
                label = "iconMode"
            ) { video ->
                Icon(
                    imageVector = when {
                        isLocked -> Icons.Filled.Stop
                        video -> Icons.Filled.Videocam
                        else -> Icons.Filled.Mic
                    },
                    contentDescription = null,
                    tint = if (isRecording) Color.White else backgroundColor
                )
            }
        }

        // The slide hint only shows while the button is still close to where it started.
        val nearStart = abs(recordingState.dragOffset.value / density.density) < 40f
        // hintOffset is read inside the offset below, so the arrow can be moved by the state while
        // it is shown.
        val hintOffset = recordingState.hintOffset
        // The arrow floats 90dp above the button while recording, unlocked and within 40dp of the
        // start. At density 2, a 100px drag is 50dp and hides it.
        AnimatedVisibility(
            visible = isRecording && !isLocked && nearStart,
            modifier = Modifier.offset(y = (-90).dp),
            enter = fadeIn(tween(200, easing = EnterEasing)) + slideInVertically(spring(0.75f, 400f)) { it / 2 },
            exit = fadeOut(tween(120, easing = ExitEasing))
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                contentDescription = null,
                tint = activeColor,
                modifier = Modifier.offset(x = with(density) { hintOffset.value.toDp() })
            )
        }

        // Once locked, a lock icon takes the arrow's place at the same height.
        AnimatedVisibility(
            visible = isRecording && isLocked,
            modifier = Modifier.offset(y = (-90).dp),
            enter = fadeIn(tween(200, easing = EnterEasing)),
            exit = fadeOut(tween(120, easing = ExitEasing))
        ) {
            // The icon has no content description, so accessibility services get no label for it.
            Icon(Icons.Filled.Lock, contentDescription = null, tint = activeColor)
        }
    }
}

/**
 * The waveform comes from the caller. onStop is a flag that decides whether the close button
 * shows, and the click goes to onCancelLocked.
 */
@Composable
fun VoiceRecordingHud(
    visible: Boolean,
    color: Color,
    waveform: List<Float>,
    enabled: Boolean,
    onStop: Boolean,
    onCancelLocked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val motionPolicy = currentMotionEffectsPolicy()
    // The bar slides in from half its width to the side and slides back out the same way.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(200, easing = EnterEasing)) + slideInHorizontally(spring(0.75f, 400f)) { it / 2 },
        exit = fadeOut(tween(120, easing = ExitEasing)) +
            slideOutHorizontally(tween(200, easing = SlideEasing)) { it / 2 }
    ) {
        // When disabled, the row is drawn at half opacity. The alpha does not block input, so the
        // close button still responds.
        Row(
            modifier = Modifier.alpha(if (enabled) 1f else 0.5f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When particles are off, an empty list is passed, so RecordingWaveform draws only a
            // same-sized Spacer.
            RecordingWaveform(
                waveform = if (motionPolicy.particles) waveform else emptyList(),
                color = color,
                modifier = Modifier.weight(1f).height(32.dp)
            )
            // The close button appears only when onStop is true. The waveform keeps its weight and
            // fills the rest of the row.
            if (onStop) {
                IconButton(onClick = onCancelLocked) {
                    Icon(Icons.Filled.Close, contentDescription = null, tint = color)
                }
            }
        }
    }
}
