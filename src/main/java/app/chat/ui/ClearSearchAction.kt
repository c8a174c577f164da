package app.chat.ui

import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.HomeViewModel

class ClearSearchAction(
    private val kind: Int,
    private val onCleared: v1.b1_2?,
    private val viewModel: HomeViewModel,
    private val searchActive: MutableState<Boolean>
) : () -> Unit {
    /**
     * Both kinds run identical steps: notify, close search, then clear the query.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                // A non-null callback must be a v1.t0_2, otherwise the cast throws.
                if (onCleared != null) (onCleared as v1.t0_2).a()
                searchActive.value = false
                // An empty query resets results after the search field is hidden.
                viewModel.search("")
            }
            else -> {
                if (onCleared != null) (onCleared as v1.t0_2).a()
                searchActive.value = false
                viewModel.search("")
            }
        }
    }
}
