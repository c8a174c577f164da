/*
 * Clears a search: each call hides the soft keyboard when a controller was given, marks the search
 * as inactive, then asks the view model to search with an empty query.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.HomeViewModel
import androidx.compose.ui.platform.SoftwareKeyboardController

class ClearSearchAction(
    private val kind: Int,
    private val onCleared: SoftwareKeyboardController?,
    private val viewModel: HomeViewModel,
    private val searchActive: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Every kind value runs the same three steps, so kind has no effect here.
        when (kind) {
            0 -> {
                // A non-null callback must be a SoftwareKeyboardController, otherwise the cast throws.
                if (onCleared != null) (onCleared as SoftwareKeyboardController).hide()
                searchActive.value = false
                viewModel.search("")
            }
            else -> {
                if (onCleared != null) (onCleared as SoftwareKeyboardController).hide()
                searchActive.value = false
                viewModel.search("")
            }
        }
    }
}
