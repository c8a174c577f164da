package app.chat.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/*
 * The gallery picker's paging effects. Both ask for the next page by bumping loadCount, which
 * restarts MediaPageLoader; they do so only while no page is loading and more pages exist.
 */

/** Asks for the next page once the grid has been scrolled near the end of the filtered items. */
class ScrollSyncSuspend(
    private val nearEnd: State<Any?>,
    private val loading: State<Boolean>,
    private val hasMore: State<Boolean>,
    private val loadCount: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Only a literal true counts as near the end; null or any other value does not.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (nearEnd.value == true && !loading.value && hasMore.value) {
            // Each run asks for at most one page. Further pages need another run of the effect.
            loadCount.intValue = loadCount.intValue + 1
        }
    }
}

/**
 * Keeps loading pages while the filter (type or album) leaves fewer items than fill a screen,
 * since then the grid cannot be scrolled near its end to ask for more.
 */
class AutoLoadSuspend(
    private val filteredItems: State<List<GalleryMediaItem>>,
    private val loading: State<Boolean>,
    private val hasMore: State<Boolean>,
    private val loadCount: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This stops once 60 items pass the filter or hasMore turns false. An empty filter result
        // keeps asking until the pages run out.
        if (filteredItems.value.size < MIN_FILTERED_ITEMS && !loading.value && hasMore.value) {
            loadCount.intValue = loadCount.intValue + 1
        }
    }

    private companion object {
        /** About a screenful of 104dp cells. */
        const val MIN_FILTERED_ITEMS = 60
    }
}
