/*
 * Exercises VoiceRecorderButton through touch input under Robolectric, with MicrophoneStandIn
 * registered as a shadow. A hold that drags left must cancel. A hold that is too short must
 * deliver no take and leave no voice_ file in the cache. A press without RECORD_AUDIO must only
 * request the permission. recorderButton mounts the button with callbacks that write into lists
 * the caller owns, and hold presses it for real time while stepping the Compose clock, so both
 * wall-clock timing and Compose animations move forward.
 */
package app.ui

import android.Manifest
import android.app.Application
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.dranevio.messenger.network.ChatRepository
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.MediaUploadController
import com.dranevio.messenger.network.MessagesController
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TokenManager
import device.MicrophoneStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppGraph
import testing.componentActivityComposeRule
import testing.withComponentActivity

/** The record button's cancel and permission branches (a held take sent to the chat: app.jobs.MediaJobsTest). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MicrophoneStandIn::class])
class VoiceMessageTest : AppGraph() {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)


    /**
     * Holds the three arguments of onRecorded, so a test can inspect any take that was delivered.
     */
    private class Take(val bytes: ByteArray, val isVideo: Boolean, val mime: String)

    /**
     * cancels is a one-element array, so the onCancel lambda can increment a count that the test
     * reads afterwards.
     */
    private fun recorderButton(takes: MutableList<Take>, cancels: IntArray) = composeRule.runOnUiThread {
        composeRule.activity.setContent {
            MaterialTheme {
                VoiceRecorderButton(Color.Gray, Color.Blue, isVideo = false, onCancel = { cancels[0]++ },
                    onRecorded = { bytes, isVideo, mime -> takes += Take(bytes, isVideo, mime) },
                    modifier = Modifier.size(44.dp).testTag("record"))
            }
        }
    }

    /** Holds the button for [ms] real milliseconds (the recorder times takes by the wall clock). */
    private fun hold(ms: Long, dragX: Float = 0f) {
        val button = composeRule.onNodeWithTag("record")
        button.performTouchInput { down(center) }
        val end = System.currentTimeMillis() + ms
        // Each pass advances the paused Compose clock by 50 ms and sleeps 20 ms. An 800 ms hold
        // therefore runs for about 800 ms of wall time in at most about 40 passes, which moves the
        // Compose clock about 2000 ms.
        while (System.currentTimeMillis() < end) {
            composeRule.mainClock.advanceTimeBy(50)
            Thread.sleep(20)
        }
        // The drag happens while the finger is still down, just before release, so the button is
        // let go at the dragged position.
        if (dragX != 0f) button.performTouchInput { moveBy(androidx.compose.ui.geometry.Offset(dragX, 0f)) }
        composeRule.mainClock.advanceTimeBy(50)
        // Releasing ends the gesture; waitForIdle lets any resulting callbacks run before the
        // caller asserts.
        button.performTouchInput { up() }
        composeRule.waitForIdle()
    }

    @Test
    fun aSwipeToTheLeftCancelsAndATapTooShortSendsNothing() {
        // The permission is granted first, so this test reaches real recording and both the cancel
        // branch and the short-take branch.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val takes = mutableListOf<Take>()
        val cancels = IntArray(1)
        recorderButton(takes, cancels)
        // Holds for 800 ms and then drags 600 px to the left, which is a take of full length that
        // the swipe must cancel.
        hold(800, dragX = -600f)
        assertEquals(1, cancels[0])
        // A 150 ms press is expected to be too short to give a take; the extra 500 ms lets any
        // delayed delivery run before the check.
        hold(150)
        composeRule.mainClock.advanceTimeBy(500)
        composeRule.waitForIdle()
        assertTrue(takes.isEmpty())
        // No file starting with voice_ may remain in the cache, so a cancelled or too-short take
        // must not leave its recording behind.
        assertTrue(context.cacheDir.listFiles()!!.none { it.name.startsWith("voice_") })
    }

    @Test
    fun withoutTheMicrophonePermissionAPressOnlyAsksForIt() {
        val takes = mutableListOf<Take>()
        recorderButton(takes, IntArray(1))
        // MicrophoneStandIn.started is compared before and after the press, which shows that the
        // press never started the microphone.
        val before = MicrophoneStandIn.started
        hold(700)
        assertEquals(before, MicrophoneStandIn.started)
        assertTrue(takes.isEmpty())
        // The activity's last permission request must contain RECORD_AUDIO and nothing else.
        val asked = shadowOf(composeRule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked?.requestedPermissions?.toList())
    }
}
