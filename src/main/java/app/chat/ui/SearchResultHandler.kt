/*
 * Turns a selected search result into a callback. Kind 0 passes only the result id; any other kind
 * builds a Chat from the result and passes that. For a chat result, the Chat keeps the result's id
 * and its group and channel flags. For a user result, the id becomes -1, the group and channel
 * flags are false, and the user's id and avatar fill the partner fields.
 */
package app.chat.ui

import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.SearchResult

private class SearchResultHandler(
    private val kind: Int,
    private val onSelect: (Any?) -> Unit,
    private val result: SearchResult
) {
    operator fun invoke() {
        when (kind) {
            0 -> onSelect(result.id)
            else -> {
            // Counts, time, sender name, mute state and last message id get fixed defaults rather
            // than values from the result.
            val chat = Chat(
                id = if (result.is_chat) result.id else -1,
                display_name = result.display_name,
                is_group = result.is_chat && result.is_group,
                is_channel = result.is_chat && result.is_channel,
                is_self = result.is_self,
                member_count = 0,
                avatar_url = result.avatar_url,
                description = null,
                last_message_content = result.last_message_content,
                username = if (result.is_chat) null else result.username,
                bio = if (result.is_chat) null else result.username,
                partner_user_id = if (result.is_chat) null else result.id,
                partner_avatar_url = if (result.is_chat) null else result.avatar_url,
                last_message_media_url = result.last_message_media_url,
                last_message_media_aspect = result.last_message_media_aspect,
                unread_count = 0,
                last_message_time = null,
                last_message_sender_name = null,
                is_muted = false,
                last_message_id = null
            )
            onSelect(chat)
            }
        }
    }
}
