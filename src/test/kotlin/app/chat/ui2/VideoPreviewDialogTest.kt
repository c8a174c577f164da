/*
 * Each test hosts ChatDialogsHost with only a pending video set (no images, no forward picker) and
 * reads back what the dialog reports. host() writes a small file into the activity's cache, puts
 * its file Uri in the video state and sets the content. onSendVideo appends each (start, end,
 * compress) call to sends, and onVideoPreviewDismiss clears video, so the assertions check these
 * two fields rather than the screen. host() must run first in each test, because it is what sets
 * the content the later lookups search.
 */
package app.chat.ui2

import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dranevio.messenger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.componentActivityComposeRule
import testing.withComponentActivity
import ui.dranevio.DranevioTheme
import java.io.File

/** A picked video is previewed with its quality choice, then sent or discarded. */
@RunWith(RobolectricTestRunner::class)
class VideoPreviewDialogTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    /**
     * Read inside setContent, so setting it to null recomposes the host with no pending video.
     */
    private val video = mutableStateOf<Uri?>(null)
    /**
     * One entry per send: trim start, trim end and whether the clip is compressed; it stays empty
     * when nothing is sent.
     */
    private val sends = mutableListOf<Triple<Long, Long, Boolean>>()

    private fun host() {
        // Only the file's existence and Uri matter here; its bytes are not a playable clip.
        val file = File(composeRule.activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        video.value = Uri.fromFile(file)
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                DranevioTheme {
                    ChatDialogsHost(
                        chatTitle = "Alice", chatSubtitle = "online",
                        pendingImageUris = emptyList(), pendingCaption = "", onPendingCaptionChange = {},
                        onApplyImageCrop = { _, _ -> }, onAddImage = {}, onRemoveImage = {}, onMoveImage = { _, _ -> },
                        onImagePreviewDismiss = {}, onSendImages = {},
                        pendingVideoUri = video.value, pendingVideoCaption = "", onPendingVideoCaptionChange = {},
                        onVideoPreviewDismiss = { video.value = null },
                        onSendVideo = { start, end, compress -> sends += Triple(start, end, compress) },
                        showForwardChatPicker = false, forwardSourceMessage = null,
                        onForwardSend = {}, onForwardPickerDismiss = {},
                    )
                }
            }
        }
        // Lets the first composition finish, so the tests' node lookups find the dialog.
        composeRule.waitForIdle()
    }

    @Test
    fun sendHandsTheWholeClipAtTheChosenQuality() {
        host()
        val activity = composeRule.activity
        // 720p is preselected; 480p is picked.
        composeRule.onNodeWithText(activity.getString(R.string.video_quality_720p_title)).performClick()
        // The chip opens the options; picking one closes them and the chip shows it.
        composeRule.onNodeWithText(activity.getString(R.string.video_quality_480p_title)).performClick()
        // The option list must settle before checking that it has closed.
        composeRule.waitForIdle()
        // The auto option only shows while the list is open, so its absence means picking 480p
        // closed it.
        composeRule.onNodeWithText(activity.getString(R.string.video_quality_auto_title)).assertDoesNotExist()
        composeRule.onNodeWithText(activity.getString(R.string.video_quality_480p_title)).assertExists()
        composeRule.onNodeWithContentDescription(activity.getString(R.string.cd_send)).performClick()
        // The send callback has to run before sends is read.
        composeRule.waitForIdle()
        // Untrimmed: starts at 0 and has no end (-1); a fixed height means it is compressed.
        assertEquals(listOf(Triple(0L, -1L, true)), sends)
    }

    @Test
    fun closingAsksBeforeDiscarding() {
        host()
        val activity = composeRule.activity
        // Dismiss does not close the dialog at once; it first opens the discard question asserted
        // next.
        composeRule.onNodeWithContentDescription(activity.getString(R.string.dismiss)).performClick()
        composeRule.onNodeWithText(activity.getString(R.string.video_preview_discard_title)).assertExists()
        composeRule.onNodeWithText(activity.getString(R.string.video_preview_discard_confirm)).performClick()
        composeRule.waitForIdle()
        // Confirming runs onVideoPreviewDismiss, which clears the pending video.
        assertNull(video.value)
        // Discarding must not also send.
        assertEquals(emptyList<Triple<Long, Long, Boolean>>(), sends)
    }
}
