/*
 * Resets search in one step: hides the search bar, empties the query text and clears the view
 * model's search results.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState

import com.dranevio.messenger.network.ContactsViewModel

/**
 * Закрывает строку поиска, очищает запрос и сбрасывает результаты поиска.
 * Все варианты [kind] делают одно и то же.
 */
class ClearSearchAction2(
    val viewModel: ContactsViewModel,
    val searchActive: MutableState<Boolean>,
    val query: MutableState<String>,
    val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Both UI states are reset before the view model call, so the bar is hidden and
                // the query empty by the time clearSearch runs.
                searchActive.value = false
                query.value = ""
                viewModel.clearSearch()
            }
            1 -> {
                searchActive.value = false
                query.value = ""
                viewModel.clearSearch()
            }
            else -> {
                searchActive.value = false
                query.value = ""
                viewModel.clearSearch()
            }
        }
    }
}
