package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * The gallery's selection rule: up to [photoLimit] photos, or one video alone. Tapping a picked
 * item unpicks it; a video replaces the selection, as does a photo while a video is picked or
 * when only one item may be picked; past the limit further photos are ignored.
 */
internal fun toggleGallerySelection(
    selected: List<GalleryMediaItem>,
    item: GalleryMediaItem,
    photoLimit: Int,
): List<GalleryMediaItem> = when {
    // Unpicking is checked first, so a picked item can always be removed, even at the limit or
    // while a video is picked.
    selected.any { it.id == item.id } -> selected.filterNot { it.id == item.id }
    // A video always stands alone: it drops every photo picked so far.
    item.isVideo -> listOf(item)
    // A photo tapped while a video is picked replaces the video instead of joining it.
    selected.any { it.isVideo } -> listOf(item)
    // A limit of 1 or less acts as single pick: each tap replaces the one picked item.
    photoLimit <= 1 -> listOf(item)
    // At the limit the same list is returned, so the extra photo is ignored.
    selected.size >= photoLimit -> selected
    else -> selected + item
}

/**
 * The album chips of the gallery picker, the first commit's own: "recent" (RecentItemHeader) first,
 * then each album as (bucketId, bucketName) (ReactionListItems). Picking one narrows the grid to it
 * and clears the selection.
 */
@Suppress("UNCHECKED_CAST")
fun LazyListScope.selectedMediaItems(
    albumId: MutableState<Long?>,
    selectedMedia: MutableState<List<GalleryMediaItem>>,
    albums: State<List<Pair<Long, String>>>,
) {
    // The casts are unchecked at runtime, so anything these composables write into selectedMedia
    // must be a GalleryMediaItem. Otherwise readers of the list fail later. The String key cannot
    // clash with the Long album keys.
    item(key = "all-albums") { RecentItemHeader(albumId, selectedMedia as MutableState<List<Any?>>) }
    // Keyed by bucketId, so bucket ids must be distinct; the lazy list rejects a repeated key.
    items(albums.value.size, key = { albums.value[it].first }) { index ->
        ReactionListItems(albums.value, albumId, selectedMedia as MutableState<List<Any?>>, index)
    }
}

/**
 * The gallery grid: each day's items under a full-width day label, each cell showing its pick
 * order, and a progress row at the end while a page is loading.
 */
fun LazyGridScope.mediaGridItems(
    groups: Map<String, List<GalleryMediaItem>>,
    photoLimit: Int,
    selectedMedia: MutableState<List<GalleryMediaItem>>,
    loading: State<Boolean>,
) {
    // Days appear in the map's iteration order. The "day:" prefix keeps label keys apart from item
    // ids. An id listed under two days would repeat a key, which the grid rejects.
    groups.forEach { (label, dayItems) ->
        item(key = "day:$label", span = { GridItemSpan(maxLineSpan) }, contentType = "day") {
            Text(
                text = label,
                modifier = Modifier.padding(start = 4.dp, top = 10.dp, bottom = 4.dp),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The pick order passed to the cell is the 0-based position in the selection, or -1 when
        // the item is not picked.
        items(dayItems, key = { it.id }, contentType = { "media" }) { item ->
            cell(item, selectedMedia.value.indexOfFirst { it.id == item.id }) {
                // The selection is read when the tap happens, not when the cell was composed, so
                // quick taps build on each other.
                selectedMedia.value = toggleGallerySelection(selectedMedia.value, item, photoLimit)
            }
        }
    }
    // The row exists only while loading is true, so it leaves the grid when loading ends.
    if (loading.value) {
        item(key = "loading", span = { GridItemSpan(maxLineSpan) }, contentType = "loading") {
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), strokeWidth = 2.5.dp)
            }
        }
    }
}

/**
 * The gallery's fast scroller: a thumb whose position follows the grid's scroll progress, and a
 * track that jumps the grid to the matching item while dragged. [visible] is held while dragging,
 * which keeps the scroller opaque.
 */
@Composable
fun BoxWithConstraintsScope.JumpContent(
    density: Density,
    alpha: State<Float>,
    scope: CoroutineScope,
    gridState: LazyGridState,
    itemCount: State<Int>,
    visible: MutableState<Boolean>,
) {
    val thumbHeight = 44.dp
    val trackPx = with(density) { maxHeight.toPx() }
    val thumbPx = with(density) { thumbHeight.toPx() }
    // The derived value is cast to Float when the thumb is placed, so ScrollProgressState must
    // yield a Float. It notifies readers only when that value changes.
    val progress = remember(gridState, itemCount) { derivedStateOf(ScrollProgressState(1, gridState, itemCount)) }
    // The gesture is keyed on the grid and both sizes, so it restarts with fresh sizes. itemCount
    // is read through its State inside jumpTo, so it needs no key.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { this.alpha = alpha.value }
            .pointerInput(gridState, trackPx, thumbPx) {
                // The thumb's centre follows the finger: y maps to a fraction of the track, and
                // the fraction to an item index.
                fun jumpTo(y: Float) {
                    val count = itemCount.value
                    if (count <= 0) return
                    // The thumb's centre tracks the finger. With a 1000 px track and a 100 px
                    // thumb, y = 50 gives 0, y = 500 gives 0.5 and y = 950 gives 1. The 1 px floor
                    // avoids dividing by zero or a negative span when the track is no taller than
                    // the thumb.
                    val fraction = ((y - thumbPx / 2f) / (trackPx - thumbPx).coerceAtLeast(1f)).coerceIn(0f, 1f)
                    // Scaling by count - 1 makes fraction 1 reach the last item. With 101 items,
                    // 0.5 gives index 50.
                    val index = (fraction * (count - 1)).roundToInt()
                    // A new jump is launched on every move; a later scroll cancels one still
                    // running on the grid.
                    scope.launch { gridState.scrollToItem(index) }
                }
                // The first jump comes at drag start, after touch slop, so a plain tap on the
                // track does not scroll.
                detectVerticalDragGestures(
                    onDragStart = { offset ->
                        visible.value = true
                        jumpTo(offset.y)
                    },
                    onDragEnd = { visible.value = false },
                    onDragCancel = { visible.value = false },
                ) { change, _ ->
                    change.consume()
                    jumpTo(change.position.y)
                }
            },
    ) {
        // At progress 1 the thumb's bottom meets the track's bottom. The floor of 0 pins the thumb
        // to the top when the track is shorter. Progress is read inside the offset lambda, so
        // scrolling moves the thumb during layout without recomposing.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset { IntOffset(0, ((progress.value as Float) * (trackPx - thumbPx).coerceAtLeast(0f)).roundToInt()) }
                .size(width = 6.dp, height = thumbHeight)
                .clip(RoundedCornerShape(3.dp))
                .background(MaterialTheme.colorScheme.primary),
        )
    }
}
