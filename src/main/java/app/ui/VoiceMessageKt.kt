/*
 * Renders a voice message bubble with a play/pause button, a waveform of bars filled up to the
 * playback progress, a time readout, the sent time and, for outgoing messages, a check icon. On
 * each composition it reads the shared MediaPlaybackController state and applies it only when that
 * state's messageId matches this bubble. Position and duration come from that state, and duration
 * falls back to a value remembered for the URL, then to the durationMs argument. One
 * LaunchedEffect advances the shown position frame by frame between controller updates; another
 * marks an incoming message played in VoicePlaybackStore once playback starts. parseWaveform turns
 * stored JSON into 0–1 amplitudes that the bubble averages into 24 bars, and without them the bars
 * are generated from a text seed.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.TrackJankState
import app.media.LoadingState
import app.media.MediaPlaybackController
import app.media.supportsAnimatedLayoutMotion
import app.media.VoicePlaybackStore
import app.media.PausedState
import app.media.PlayingState
import app.media.rememberVoiceDuration
import app.media.rememberVoicePlayed
import com.dranevio.messenger.R
import com.dranevio.messenger.network.DranevioServer
import kotlin.math.abs
import org.json.JSONObject

/**
 * durationMs is the last-resort duration; a waveform with fewer than 8 samples is ignored in
 * favour of generated bars seeded by caption, or by mediaUrl when caption is null; isExpanded only
 * selects the double-check icon.
 */
@Composable
public fun VoiceMessageBubble(
    messageId: Int,
    mediaUrl: String,
    caption: String? = null,
    durationMs: Int = 0,
    waveform: List<Float>? = null,
    isOutgoing: Boolean,
    isExpanded: Boolean = false,
    sentTime: String,
    modifier: Modifier = Modifier
) {
    // Keyed on mediaUrl, so the URL is resolved again only when the argument changes, not on every
    // recomposition.
    val resolvedUrl = remember(mediaUrl) { DranevioServer.resolveMediaUrl(mediaUrl) }
    val context = LocalContext.current
    val controllerState = MediaPlaybackController.playerState.value
    val animatedMotion = supportsAnimatedLayoutMotion()

    // Only the playing, paused and loading states carry a messageId; any other state, or a state
    // for another message, leaves this bubble inactive, so it shows position 0 and a play icon.
    val isActive = when (controllerState) {
        is PlayingState -> controllerState.messageId == messageId
        is PausedState -> controllerState.messageId == messageId
        is LoadingState -> controllerState.messageId == messageId
        else -> false
    }

    // A paused or loading state for this message counts as active but not playing, so jank
    // tracking runs only during actual playback.
    val isPlaying = controllerState is PlayingState && isActive
    if (isPlaying) {
        TrackJankState("media", "voice_playback")
    }

    // Playback time (visible during playback)
    val posMsRaw = if (isActive) {
        // A loading state is active but reports no position yet, so it yields 0.
        when (controllerState) {
            is PlayingState -> controllerState.positionMs
            is PausedState -> controllerState.positionMs
            else -> 0
        }
    } else 0

    // Duration reported by the player; falls back to the cached or the given duration
    val durAll = if (isActive) {
        when (controllerState) {
            is PlayingState -> controllerState.durationMs
            is PausedState -> controllerState.durationMs
            else -> 0
        }
    } else 0

    val durAny by rememberVoiceDuration(resolvedUrl)
    // Priority is player duration, then the duration remembered for the URL, then the argument;
    // for example 0, 12000 and 9000 give 12000, and if all three are 0 the progress stays 0 and
    // the time reads "0:00".
    val resolvedDur = if (durAll > 0) durAll else (if (durAny > 0) durAny else durationMs)

    // Displayed position; while playing with animated motion it advances per frame between reported positions
    val displayedPosMs = remember(messageId) { mutableIntStateOf(0) }
    // The keys include posMsRaw, so every new position reported by the controller cancels the
    // running loop and restarts it from that position, which keeps the per-frame estimate from
    // drifting away from the player.
    LaunchedEffect(isActive, isPlaying, posMsRaw, resolvedDur, animatedMotion) {
        displayedPosMs.intValue = posMsRaw
        if (isActive && isPlaying && animatedMotion && resolvedDur > 0) {
            // Elapsed time is measured from the first frame after each restart; for example with
            // posMsRaw 4000 and 250 ms of frames the shown position is 4250, clamped to
            // resolvedDur, and the loop ends there.
            val startNanos = withFrameNanos { it }
            while (displayedPosMs.intValue < resolvedDur) {
                val elapsedMs = ((withFrameNanos { it } - startNanos) / 1_000_000L).toInt()
                displayedPosMs.intValue = minOf(posMsRaw + elapsedMs, resolvedDur)
            }
        }
    }
    // An inactive bubble shows 0 even if displayedPosMs still holds a value left from earlier
    // playback.
    val posMs = if (isActive) displayedPosMs.intValue else 0

    // Playback progress fraction
    val progress = if (resolvedDur > 0) {
        // For example 3000 ms into a 12000 ms message gives a progress of 0.25, which drawWaveform
        // uses to split played from pending bars.
        posMs.toFloat() / resolvedDur
    } else 0f

    val voicePlayed = rememberVoicePlayed(messageId)
    // Outgoing messages never show the unplayed dot, whatever the store says.
    val isUnplayed = !isOutgoing && !voicePlayed.value

    // Keyed on isPlaying, so the check runs when playback starts or stops; the message is marked
    // only when it is playing, incoming and not yet marked.
    LaunchedEffect(isPlaying, isOutgoing) {
        if (isPlaying && !isOutgoing && !voicePlayed.value) {
            VoicePlaybackStore.markPlayed(context, messageId)
        }
    }

    // Averaged into a fixed number of bars
    val fixedVisualBars = 24
    val basis = caption ?: mediaUrl
    // The bars are recomputed only when the seed text or the waveform list changes.
    val visualBars = remember(basis, waveform) {
        // Bar i averages samples from size*i/24 up to size*(i+1)/24; with 48 samples each bar
        // averages two. With fewer than 24 samples a range can be empty, for example size 8 gives
        // bar 0 the range 0 to 0, so safeTo widens it to one sample and samples are reused across
        // bars. The 0.15 floor keeps silent stretches visible.
        if (waveform != null && waveform.size >= 8) {
            FloatArray(fixedVisualBars) { i ->
                val from = waveform.size * i / fixedVisualBars
                val to = waveform.size * (i + 1) / fixedVisualBars
                val safeTo = maxOf(to, from + 1).coerceAtMost(waveform.size)
                var sum = 0f
                for (k in from until safeTo) sum += waveform[k]
                (sum / (safeTo - from)).coerceIn(0.15f, 1.0f)
            }
        } else {
            // Procedural waveform based on text
            var seed = 7L
            // The seed depends only on the characters of basis, so the same caption or URL always
            // produces the same bars.
            for (c in basis) {
                seed = seed * 31 + c.code.toLong()
            }
            FloatArray(fixedVisualBars) { i ->
                seed = seed * 6364136223846793005L + 1442695040888963407L
                // The shift leaves at most 31 bits, so the Int is never negative; r lies in 0 to
                // 0.999 and the raw bar height in 0.25 to about 1.0.
                val r = abs((seed ushr 33).toInt()) % 1000 / 1000f
                // The envelope is 1 at the centre bar (i = 12) and falls linearly to 0.65 at bar
                // 0, so the generated bars are shorter towards the edges.
                val envelope = 1f - (abs((i - fixedVisualBars / 2f) / (fixedVisualBars / 2f))).coerceIn(0f, 1f) * 0.35f
                (0.25f + r * 0.75f) * envelope
            }
        }
    }

    val base = Color.White
    // Outgoing bubbles use translucent white variants and incoming ones use theme colours, for the
    // button, the pending bars and the text.
    val accentColor = if (isOutgoing) base.copy(alpha = 0.32f) else MaterialTheme.colorScheme.primary
    val accentSoft = if (isOutgoing) base.copy(alpha = 0.55f) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f)
    val waveformPlayed = if (isOutgoing) base else MaterialTheme.colorScheme.primary
    val metaColor = if (isOutgoing) base.copy(alpha = 0.85f) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f)
    val iconColor = if (isOutgoing) base.copy(alpha = 0.85f) else MaterialTheme.colorScheme.primary

    Row(
        modifier = modifier.padding(horizontal = 5.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // --- Play/Pause (centered) ---
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(accentColor)
                .clickable(onClick = ClearStorageAction(context, resolvedUrl, messageId, isOutgoing)),
            contentAlignment = Alignment.Center
        ) {
            // Icon and description follow isPlaying only, so a paused or loading message shows the
            // play icon.
            Icon(
                imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = stringResource(if (isPlaying) R.string.voice_pause else R.string.voice_play),
                modifier = Modifier.size(22.dp),
                tint = base
            )
        }

        Column(modifier = Modifier.weight(1f)) {
            // --- Waveform with animated progress ---
            Canvas(
                modifier = Modifier.fillMaxWidth().height(18.dp)
            ) {
                drawWaveform(visualBars, progress, waveformPlayed, accentSoft)
            }
            Spacer(modifier = Modifier.height(5.dp))

            // --- Below waveform: unplayed dot ---
            val effectiveOutgoing = isOutgoing
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (isUnplayed) {
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.primary)
                    )
                    Spacer(Modifier.width(6.dp))
                }

                // While active and past 0 the readout shows the current position, otherwise the
                // full duration; for example 75400 ms gives 75 s, which is shown as "1:15".
                val remainingMs = if (isActive && posMs > 0) posMs else resolvedDur
                val timeStr = if (remainingMs > 0) {
                    val remSec = remainingMs / 1000
                    val m = remSec / 60
                    val s = remSec % 60
                    "%d:%02d".format(m, s)
                } else "0:00"
                Text(
                    text = timeStr,
                    modifier = Modifier.weight(1f),
                    color = metaColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = sentTime,
                    color = metaColor,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Medium,
                )
                // Status icon for outgoing messages
                if (effectiveOutgoing) {
                    Spacer(Modifier.width(4.dp))
                    Icon(
                        imageVector = if (isExpanded) Icons.Filled.DoneAll else Icons.Filled.Done,
                        contentDescription = null,
                        modifier = Modifier.size(width = if (isExpanded) 14.dp else 11.dp, height = 12.dp),
                        tint = iconColor,
                    )
                }
            }
        }
    }
}

/**
 * Returns null for null or blank text, text not starting with "{", a missing or empty "waveform"
 * array, or any JSON error. Each entry is read as an int, clamped to 0–31 and divided by 31, so 31
 * gives 1.0 and 0 gives 0; non-numeric entries read as 0. The return null inside runCatching
 * leaves parseWaveform itself.
 */
public fun parseWaveform(json: String?): List<Float>? {
    if (json.isNullOrBlank() || !json.startsWith("{")) return null
    return runCatching {
        val root = JSONObject(json)
        val arr = root.optJSONArray("waveform") ?: return null
        if (arr.length() == 0) return null
        List(arr.length()) { i ->
            (arr.optInt(i).coerceIn(0, 31) / 31f)
        }
    }.getOrNull()
}

/** The bubble's waveform: the first commit's WaveformBars draws it. */
internal fun androidx.compose.ui.graphics.drawscope.DrawScope.drawWaveform(
    bars: FloatArray,
    progress: Float,
    playedColor: Color,
    pendingColor: Color,
) = WaveformBars(bars, progress, playedColor, pendingColor)(this)
