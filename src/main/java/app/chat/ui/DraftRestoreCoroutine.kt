/*
 * Restores a chat's saved draft from the "chat_drafts" preferences, and does so only when no
 * message is attached and the text field is empty.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message

suspend fun restoreDraft(
    context: Context,
    viewModel: ChatViewModel,
    message: MutableState<Message?>,
    text: MutableState<String>,
    onDraftFound: (String) -> Unit,
) {
    if (message.value != null || text.value.isNotEmpty()) return
    val chatId = viewModel.chatId
    // A chatId of zero or below returns before any read. For example, chatId 42 reads key
    // draft_42.
    val draftKey = if (chatId > 0) chatId else return
    val draft = context.getSharedPreferences("chat_drafts", 0).getString("draft_$draftKey", "") ?: ""
    // An absent draft becomes "", so onDraftFound is not called.
    if (draft.isNotEmpty()) {
        onDraftFound(draft)
    }
}
