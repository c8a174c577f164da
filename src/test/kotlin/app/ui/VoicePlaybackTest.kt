/*
 * Plays voice notes through VoiceMessageBubble and the shared MediaPlaybackController, with audio
 * files served by StandIn.server and SpeakerStandIn installed as the output. One test serves a
 * 90-second AAC file, taps play and pause by content description, and checks the player state, its
 * duration and position, and the played-ids preference. The other test points the bubble at a path
 * that is not served and expects playback to settle back at Idle. Because the controller is
 * shared, stop halts playback after each test.
 */
package app.ui

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.media.LoadingState
import app.media.MediaPlaybackController
import app.media.MediaPlaybackState
import app.media.PausedState
import app.media.PlayingState
import device.MicrophoneStandIn
import device.SpeakerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity
import java.io.File

/** Playing: a voice note the stand-in serves plays, pauses and is marked listened to. */
@RunWith(RobolectricTestRunner::class)
class VoicePlaybackTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    private val server = StandIn.server              // first: points the app's base URL at the stand-in
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Writes an AAC file of the given length into the cache, scaling seconds to microseconds (90.0
     * becomes 90,000,000). It registers the bytes as audio/mp4 and returns the relative path the
     * bubble will request.
     */
    private fun served(name: String, seconds: Double): String {
        val file = File(context.cacheDir, name)
        MicrophoneStandIn.writeAac(file.absolutePath, (seconds * 1_000_000).toLong())
        server.files[name] = "audio/mp4" to file.readBytes()
        return "/uploads/$name"
    }

    /**
     * Reads the listened-to record, a string set of message ids in a private preferences file, so
     * id 7001 is stored as "7001".
     */
    private fun played(id: Int) = context.getSharedPreferences("dranevio_voice_playback", Context.MODE_PRIVATE)
        .getStringSet("played_ids", emptySet())!!.contains("$id")

    /**
     * MediaPlaybackController is reached statically and outlives each test, so playback is stopped
     * after every one.
     */
    @After
    fun stop() = MediaPlaybackController.stopPlayback()

    @Test
    fun anIncomingVoiceNotePlaysPausesAndCountsAsListenedTo() {
        SpeakerStandIn.install()
        // The nanoTime suffix gives each run its own file name, so a file cached by an earlier run
        // is never picked up.
        val url = served("voice-${System.nanoTime()}.m4a", 90.0)
        val id = 7001
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                MaterialTheme { VoiceMessageBubble(messageId = id, mediaUrl = url, isOutgoing = false, sentTime = "12:30") }
            }
        }
        composeRule.onNodeWithText("12:30").assertExists()

        composeRule.onNodeWithContentDescription("Воспроизвести").performClick()
        awaitUntil { MediaPlaybackController.playerState.value is PlayingState }
        // The duration comes from the served file: 90,000 ms divided by 1000 must equal 90 to
        // within 0.1 s.
        assertEquals(90.0, (MediaPlaybackController.playerState.value as PlayingState).durationMs / 1000.0, 0.1)
        composeRule.onNodeWithContentDescription("Пауза").assertExists()
        // The note counts as listened to once its id is in the played set; the test waits for this
        // instead of asserting it at once.
        awaitUntil { played(id) }
        awaitUntil { (MediaPlaybackController.playerState.value as PlayingState).positionMs > 0 }   // the position moves from the first play on

        composeRule.onNodeWithContentDescription("Пауза").performClick()
        awaitUntil { MediaPlaybackController.playerState.value is PausedState }
        composeRule.onNodeWithContentDescription("Воспроизвести").assertExists()
    }

    @Test
    fun aVoiceNoteTheServerNoLongerHasEndsIdleInsteadOfPlaying() {
        SpeakerStandIn.install()
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                MaterialTheme { VoiceMessageBubble(messageId = 7002, mediaUrl = "/uploads/gone.m4a", isOutgoing = true, sentTime = "12:31") }
            }
        }
        composeRule.onNodeWithContentDescription("Воспроизвести").performClick()
        awaitUntil { MediaPlaybackController.playerState.value !is LoadingState }
        // === checks that the state is the Idle object itself, not merely some state other than
        // LoadingState.
        assertTrue(MediaPlaybackController.playerState.value === MediaPlaybackState.Idle)
        composeRule.onNodeWithContentDescription("Воспроизвести").assertExists()
    }
}
