/*
 * Lets the user pick a chat to forward to, shown as an alert dialog. Loading starts once when the
 * dialog appears, and LoadChatsAction receives the stored token plus the two states the body
 * reads. The body switches on those states: a spinner while loading, an empty notice when no chats
 * came back, and otherwise a lazy list of rows. chatTitle names each row.
 */
package app.chat.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.DranevioAvatar
import com.dranevio.messenger.R
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.TokenManager

/**
 * Dialog listing the user's chats (loaded through [LoadChatsAction]); tapping one hands its id, as a
 * string, to [onForward]. Channels the user cannot write to are still listed: the server decides.
 */
@Composable
fun ForwardingChatPicker(onForward: (String) -> Unit, onDismiss: () -> Unit) {
    // Needed to build the TokenManager that supplies the token for the load.
    val context = LocalContext.current
    val chats = remember { mutableStateOf<List<Chat>>(emptyList()) }
    // Starts as true so the spinner shows first, instead of the empty notice flashing before any
    // result arrives.
    val loading = remember { mutableStateOf(true) }
    // Keyed on Unit, so it runs once per appearance of the dialog: recomposition does not reload,
    // and leaving composition cancels the load.
    LaunchedEffect(Unit) {
        LoadChatsAction(TokenManager(context).getToken(), chats, loading)()
    }
    // confirmButton is empty because tapping a row is the choice; the only button is Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.forward_picker_title)) },
        text = {
            Box(modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp, max = 420.dp), contentAlignment = Alignment.Center) {
                // Order matters: loading is tested first, so an empty list during a load shows the
                // spinner.
                when {
                    loading.value -> CircularProgressIndicator()
                    chats.value.isEmpty() -> Text(stringResource(R.string.forward_picker_empty))
                    else -> LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        // Keying rows by chat id keeps each row's identity if the list changes.
                        items(chats.value, key = { it.id }) { chat ->
                            val title = chatTitle(chat, stringResource(R.string.chat_name_self))
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onForward(chat.id.toString()) }
                                    .padding(vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                            ) {
                                // Uses the chat's own avatar, else the other user's; the title
                                // doubles as the avatar's name.
                                DranevioAvatar(name = title, avatarPath = chat.avatar_url ?: chat.other_avatar_url, size = 40.dp)
                                Text(title, maxLines = 1)
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/** A chat's title: [selfName] for Saved Messages, the name of a group or channel, else the other user's name. */
internal fun chatTitle(chat: Chat, selfName: String): String = when {
    // is_self is tested first, so Saved Messages gets selfName whatever its other flags say.
    chat.is_self -> selfName
    // A group or channel without a name yields "" and never falls back to other_user_name.
    chat.is_group || chat.is_channel -> chat.name.orEmpty()
    else -> chat.other_user_name ?: chat.name.orEmpty()
}
