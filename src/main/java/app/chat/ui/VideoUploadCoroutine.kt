/*
 * Turns a picked video into a file with prepareVideo. If that works, it uploads the file with the
 * trimmed caption and reply id, then clears the caption, the reply and the sending marker;
 * otherwise it clears only the sending marker and shows a snackbar. A failed upload that reports a
 * message makes ActionDispatchLambda kind 3 launch StoreResetJob in uploadScope.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import androidx.compose.material3.SnackbarHostState
import app.media.prepareVideo
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

// Prepares the picked video and uploads it with the current caption and reply target.
class VideoUploadCoroutine(
    val viewModel: ChatViewModel,
    val state: SnackbarHostState,
    val context: Context,
    val videoUri: Uri,
    val maxSize: Int?,
    val compressFlag: Boolean,
    val durationMillis: Long,
    val messageId: Long?,
    val captionState: MutableState<String>,
    val replyState: MutableState<Message?>,
    val uploadScope: CoroutineScope,
    val sendingState: MutableState<Uri?>,
) {
    suspend fun run() {
        val file = try {
            prepareVideo(context, videoUri, maxSize, compressFlag, durationMillis, messageId)
        } catch (e: Throwable) {
            null
        }
        if (file != null) {
            val caption = captionState.value.trim()
            // Blank captions are sent as null: "  " trims to "", and ifEmpty turns that into null.
            viewModel.uploadVideo(file, caption.ifEmpty { null }, replyState.value?.id, callback = ActionDispatchLambda(uploadScope, state, 3))
            sendingState.value = null
            captionState.value = ""
            replyState.value = null
        } else {
            sendingState.value = null
            // showSnackbar suspends until the message is dismissed, so run returns only after
            // that.
            state.showSnackbar("Не удалось подготовить видео к отправке")
        }
    }
}
