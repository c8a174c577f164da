package app.chat.ui

import androidx.compose.runtime.MutableState

/**
 * The info layer's "search" action (kind 0): closes the layer, then turns on the chat's search
 * bar through [flag].
 */
class ChannelInfoDismiss(
    private val dismiss: () -> Unit,
    private val flag: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        dismiss()
        if (kind == 0) flag.value = true
    }
}
