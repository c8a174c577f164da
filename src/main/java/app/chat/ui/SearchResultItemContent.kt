/*
 * Adapts a result list to an indexed lazy-list item call, which looks up the result at that index
 * and renders its row.
 */
package app.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.SearchResult

class SearchResultItemContent(
    private val results: List<SearchResult>,
    private val onResultClick: (SearchResult) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val result = results[index]
        // The click lambda is remembered per callback and result, so recompositions reuse it
        // unless either one changes.
        showSearchResultRow(result, remember(onResultClick, result) { { onResultClick(result) } })
    }
}
