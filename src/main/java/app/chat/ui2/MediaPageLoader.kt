/*
 * Loads the next page of gallery media into shared Compose state. It returns early when access is
 * NONE, a load is running or no pages remain, and otherwise runs MediaQueryLoader on the IO
 * dispatcher at the offset held in pageState. New items are appended with duplicates by id dropped
 * (the earlier item wins), and a failure sets isRefreshing instead of throwing.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaPageLoader(
    private val mode: MediaAccess,
    private val isLoading: MutableState<Boolean>,
    private val hasMore: MutableState<Boolean>,
    private val isRefreshing: MutableState<Boolean>,
    private val context: Context,
    private val includeImages: Boolean,
    private val includeVideos: Boolean,
    private val pageState: MutableIntState,
    private val loadedItems: MutableState<List<GalleryMediaItem>>
) : suspend (CoroutineScope) -> Unit {
    // Run as a LaunchedEffect body by the gallery picker.
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        if (mode == MediaAccess.NONE || readFlag(isLoading) || !hasMore.value) return
        isLoading.value = true
        isRefreshing.value = false
        runCatching {
            withContext(Dispatchers.IO) {
                MediaQueryLoader(
                    context = context,
                    includeImages = includeImages,
                    includeVideos = includeVideos,
                    offsetState = pageState
                ).invoke()
            }
        }.onSuccess { newItems ->
            loadedItems.value = (loadedItems.value + newItems).distinctBy(GalleryMediaItem::id)
            // The offset grows by the raw page size before deduplication, so the next query starts
            // after this page: 0, then 240, then 480.
            pageState.intValue += newItems.size
            // A page shorter than the 240-row query limit means the last rows have been read.
            hasMore.value = newItems.size == 240
        }.onFailure {
            isRefreshing.value = true
        }
        isLoading.value = false
    }
}
