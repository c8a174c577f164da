/*
 * A callable that passes the slot's reaction emoji to the selection callback.
 */
package app.chat.ui2

private class EmojiClickAction(
	private val onEmojiSelected: (String) -> Unit,
	private val item: ReactionSlot
) : () -> Unit {
	override fun invoke() {
		onEmojiSelected(item.reaction.emoji)
	}
}
