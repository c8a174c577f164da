/*
 * Click handler that copies text derived from one string to the clipboard, shows a short toast,
 * and then sets the shared boolean state to true.
 */
package app.chat.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class CopyToClipboardAction(
    private val clipboardManager: ClipboardManager,
    private val username: String,
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // Kind 0 copies the string with an "@" prefix, e.g. "user1" becomes "@user1", and formats
        // that into the toast; every other kind copies a link ending in the string and shows a
        // fixed message.
        when (kind) {
            0 -> {
                val clip = ClipData.newPlainText("username", "@$username")
                clipboardManager.setPrimaryClip(clip)
                Toast.makeText(
                    context,
                    context.getString(0x7F1202C8, "@$username"),
                    Toast.LENGTH_SHORT
                ).show()
                state.value = true
            }
            else -> {
                val clip = ClipData.newPlainText("link", "https://chat.example/$username")
                clipboardManager.setPrimaryClip(clip)
                Toast.makeText(
                    context,
                    context.getString(0x7F1202D4),
                    Toast.LENGTH_SHORT
                ).show()
                state.value = true
            }
        }
    }
}
