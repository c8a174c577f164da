/*
 * Maps a list index to a value chosen by kind. Kinds 0–2, 5 and 8 return a helper's result, 4 and
 * 6 return fixed strings, 7 returns the item itself, and the rest return null.
 */
package app.chat.ui2

private class ListItemDispatcher(
    private val items: List<Any?>,
    private val kind: Int,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = when (kind) {
        0 -> PreviewLambda.extractField(items[index])
        1 -> PreviewLambda.mediaTypeLabel(items[index])
        2 -> PreviewLambda.extractIndex(items[index])
        // items[index] is still read here, so an out-of-range index throws even though null is
        // returned.
        3 -> { items[index]; null }
        4 -> { PreviewLambda.emojiKey(items[index]); "emoji" }
        5 -> PreviewLambda.chatId(items[index])
        6 -> { PreviewLambda.forwardChatKey(items[index]); "forward-chat" }
        7 -> items[index]
        8 -> ThumbnailKeyFunction.ThumbKey(index, items[index])
        else -> { items[index]; null }
    }
}
