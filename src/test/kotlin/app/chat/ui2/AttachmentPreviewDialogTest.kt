/*
 * Hosts ChatDialogsHost with two pending photos and callbacks backed by mutableStateOf, so the
 * test can read what the caption field, removal and dismissal do. photo() writes a small PNG into
 * the cache and returns its file Uri. The test checks that the page counter opens on the newest
 * photo and that typed text reaches pendingCaption. It then checks that the back button asks for
 * confirmation: cancel keeps both photos, while discard runs onImagePreviewDismiss, which empties
 * the list, and onSendImages is never called.
 */
package app.chat.ui2

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dranevio.messenger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.componentActivityComposeRule
import testing.withComponentActivity
import ui.dranevio.DranevioTheme
import java.io.File

/** The photos picked in a chat are previewed and captioned; leaving the preview asks first. */
@RunWith(RobolectricTestRunner::class)
class AttachmentPreviewDialogTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    private fun photo(name: String): Uri {
        val file = File(composeRule.activity.cacheDir, name)
        // A blank 40x20 bitmap is enough, since only a decodable image file is needed.
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun captionIsKeptAndLeavingAsksFirst() {
        // Held in state so that removal and dismissal recompose the dialog with the new list.
        val uris = mutableStateOf(listOf(photo("a.png"), photo("b.png")))
        val caption = mutableStateOf("")
        // Counts onSendImages calls; it must still be 0 at the end.
        var sent = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                DranevioTheme {
                    // pendingVideoUri is null and showForwardChatPicker is false, so only the
                    // image preview is shown.
                    ChatDialogsHost(
                        chatTitle = "Alice", chatSubtitle = "online",
                        pendingImageUris = uris.value, pendingCaption = caption.value,
                        onPendingCaptionChange = { caption.value = it },
                        onApplyImageCrop = { _, _ -> },
                        onAddImage = {}, onRemoveImage = { i -> uris.value = uris.value.filterIndexed { j, _ -> j != i } },
                        onMoveImage = { _, _ -> }, onImagePreviewDismiss = { uris.value = emptyList() },
                        onSendImages = { sent++ },
                        pendingVideoUri = null, pendingVideoCaption = "", onPendingVideoCaptionChange = {},
                        onVideoPreviewDismiss = {}, onSendVideo = { _, _, _ -> },
                        showForwardChatPicker = false, forwardSourceMessage = null,
                        onForwardSend = {}, onForwardPickerDismiss = {},
                    )
                }
            }
        }
        val activity = composeRule.activity
        // The newest photo is shown first.
        composeRule.onNodeWithText(activity.getString(R.string.media_preview_page_counter, 2, 2)).assertExists()

        // hasSetTextAction is expected to match exactly one node, the caption field, otherwise
        // onNode fails.
        composeRule.onNode(hasSetTextAction()).performTextInput("holiday")
        composeRule.waitForIdle()
        // The typed text reaches the test through onPendingCaptionChange.
        assertEquals("holiday", caption.value)

        // Back asks first; "cancel" keeps the photos, "discard" drops them.
        composeRule.onNodeWithContentDescription(activity.getString(R.string.media_preview_back)).performClick()
        composeRule.onNodeWithText(activity.getString(R.string.media_preview_discard_cancel)).performClick()
        composeRule.waitForIdle()
        // Cancel leaves both photos pending.
        assertEquals(2, uris.value.size)
        composeRule.onNodeWithContentDescription(activity.getString(R.string.media_preview_back)).performClick()
        composeRule.onNodeWithText(activity.getString(R.string.media_preview_discard_confirm)).performClick()
        composeRule.waitForIdle()
        // Discard ran onImagePreviewDismiss, which set the list to empty.
        assertTrue(uris.value.isEmpty())
        // Leaving the preview never sends.
        assertEquals(0, sent)
    }
}
