/*
 * Handles the result of creating a chat: a non-null id counts as success and anything else as
 * failure. On success it starts an optional avatar upload, resets the form state and hands the id
 * on, and on failure it passes a message to onDismiss.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.dranevio.messenger.network.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

class ChannelCreatedHandler(
    val avatarFile: File?,
    val coroutineScope: CoroutineScope,
    val galleryPickAction: SoftwareKeyboardController?,
    val repository: HomeViewModel,
    val ocrLines: (Int, String, Boolean) -> Unit,
    val selectedName: String,
    val bitmap: ChatDialogType,
    val onDismiss: (String) -> Unit,
    val context: Context,
    val errorMessage: MutableState<String?>,
    val isLoading: MutableState<Boolean>,
) : (Int?, String?) -> Unit {

    override fun invoke(chatId: Int?, error: String?) {
        if (chatId != null) {
            // The upload is launched without being awaited, so the resets below run at once.
            avatarFile?.let { file ->
                coroutineScope.launch {
                    app.chat.ui2.uploadChatAvatar(context, chatId, file, androidx.compose.runtime.mutableStateOf(0))
                }
            }

            errorMessage.value = null
            galleryPickAction?.hide()
            isLoading.value = false
            repository.search("")

            // The flag is true only when bitmap equals ChatDialogType.CHANNEL.
            ocrLines(chatId, selectedName, bitmap == ChatDialogType.CHANNEL)
        } else {
            // A null error falls back to a fixed message, so onDismiss always receives text.
            val message = error ?: "Не удалось создать"
            onDismiss.invoke(message)
        }
    }
}
