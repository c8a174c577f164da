package app.chat.actions

/**
 * The info layer's leave action (kind 11): closes the layer first, then runs [then] (the chat
 * screen's own close, as the chat is gone for this user).
 */
class ChannelInfoEdit(
    private val dismiss: () -> Unit,
    private val kind: Int,
    private val then: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        dismiss()
        if (kind == 11) then()
    }
}
