/*
 * Maps a lazy-list index to either an item key or a content-type value, choosing the behaviour by
 * a fixed kind number set at construction. Every even kind returns a key from a selector in
 * MessageHandlers, KeySelector, KeySelectorLambda or ChatListContent. Most odd kinds return a
 * fixed content-type label such as "comment". Kind 3 instead returns the entry's own key, and
 * kinds 15 and 17 return null.
 */
package app.chat.ui

import app.chat.ui2.ChatListContent
import app.chat.ui2.ChatListEntry

/**
 * Any kind outside 0–28 falls to the else branch. items is indexed directly, so an index at or
 * beyond its size throws.
 */
class ListItemContentType(
    private val kind: Int,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return when (kind) {
            0 -> MessageHandlers.blockedUserKey.invoke(items[index])
            1 -> {
                MessageHandlers.blockedUserContentType.invoke(items[index])
                "blocked-user"
            }
            // The indexed selectors receive the position as well as the item, so the key can
            // depend on both. Kinds 18 and 28 work the same way.
            2 -> KeySelectorLambda.indexedItemKey.invoke(index, items[index])
            // The key comes straight from the entry, so an item that is not a ChatListEntry throws
            // ClassCastException here.
            3 -> (items[index] as ChatListEntry).key()
            4 -> MessageHandlers.commentKey.invoke(items[index])
            5 -> {
                // The returned label is fixed: kind 5 gives "comment" for every index, whatever
                // the item holds.
                MessageHandlers.commentContentType.invoke(items[index])
                "comment"
            }
            6 -> MessageHandlers.friendKey.invoke(items[index])
            7 -> {
                MessageHandlers.friendContentType.invoke(items[index])
                "friend"
            }
            8 -> MessageHandlers.contactSearchResultKey.invoke(items[index])
            9 -> {
                MessageHandlers.contactSearchResultContentType.invoke(items[index])
                "contact_search_result"
            }
            10 -> MessageHandlers.outgoingRequestKey.invoke(items[index])
            11 -> {
                MessageHandlers.outgoingRequestContentType.invoke(items[index])
                "outgoing_request"
            }
            12 -> MessageHandlers.incomingRequestKey.invoke(items[index])
            13 -> {
                MessageHandlers.incomingRequestContentType.invoke(items[index])
                "incoming_request"
            }
            14 -> KeySelector.itemKey.invoke(items[index])
            15 -> {
                // Kinds 15 and 17 return null rather than a label.
                items[index]
                null
            }
            16 -> KeySelector.entryKey.invoke(items[index])
            17 -> {
                items[index]
                null
            }
            18 -> KeySelectorLambda.indexedEntryKey.invoke(index, items[index])
            19 -> {
                items[index]
                "chat"
            }
            20 -> KeySelector.postKey.invoke(items[index])
            21 -> {
                KeySelector.postContentType.invoke(items[index])
                "post"
            }
            22 -> KeySelector.accentColorKey.invoke(items[index])
            23 -> {
                KeySelector.accentColorContentType.invoke(items[index])
                "accent-color"
            }
            24 -> KeySelector.backgroundColorKey.invoke(items[index])
            25 -> {
                KeySelector.backgroundColorContentType.invoke(items[index])
                "background-color"
            }
            26 -> KeySelector.wallpaperKey.invoke(items[index])
            27 -> {
                KeySelector.wallpaperContentType.invoke(items[index])
                "wallpaper"
            }
            28 -> ChatListContent.indexedKey.invoke(index, items[index])
            else -> {
                // Any other kind, for example 29 or -1, yields "attachment-thumb" for every index.
                items[index]
                "attachment-thumb"
            }
        }
    }
}
