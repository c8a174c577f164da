/*
 * When invoked, changes one setting on the window of the dialog hosting a view, with kind choosing
 * which setting.
 */
package app.ui

import android.view.View
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

class ParentWindowAction(
    private val kind: Int,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 lets dialog content draw behind the system bars, and any other value sets the
        // soft input mode. Both branches do nothing unless the view's parent is a
        // DialogWindowProvider.
        when (kind) {
            0 -> {
                val window = (view.parent as? DialogWindowProvider)?.let {
                    it.window
                } ?: return
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }

            else -> {
                val window = (view.parent as? DialogWindowProvider)?.let {
                    it.window
                } ?: return
                // 16 = SOFT_INPUT_ADJUST_RESIZE
                window.setSoftInputMode(16)
            }
        }
    }
}
