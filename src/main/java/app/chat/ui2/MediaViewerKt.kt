/*
 * Shows one or more images full-screen in a swipeable pager, with an animated entry and exit and
 * optional text and thumbnails along the bottom. The single-URL overload wraps its arguments in
 * one-element lists and forwards them to the list overload. The list overload drives one
 * Animatable from 0 to 1 on entry and back to 0 on dismissal, reports each value through
 * onProgressChange, and reports 0 again when it leaves composition. Zoom state is kept per page in
 * an array tied to urls. The current page resets the other pages' zoom, and swiping is blocked
 * while the current page is zoomed in.
 */
package app.chat.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlin.math.abs
import kotlinx.coroutines.launch
import app.media.TrackJankState

/**
 * Renders the preview images as a horizontal row. Tapping one reports its index, the caller
 * scrolls the pager to it, and the new current page comes back as selectedIndex.
 */
@Composable
private fun ThumbnailStrip(urls: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    val lazyListState = rememberLazyListState()
    // keep the selected thumbnail in view
    LaunchedEffect(selectedIndex) {
        // Reruns whenever selectedIndex changes, and LaunchedEffect cancels a scroll still running
        // from the previous key.
        lazyListState.animateScrollToItem(selectedIndex)
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth().height(76.dp),
        state = lazyListState,
        contentPadding = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        itemsIndexed(urls) { index, url ->
            ThumbnailItem(url = url, selected = index == selectedIndex, onClick = { onSelect(index) })
        }
    }
}

@Composable
fun ZoomableImageDialog(
    url: String,
    title: String? = null,
    subtitle: String? = null,
    caption: String? = null,
    sourceBounds: Rect? = null,
    onProgressChange: (Float) -> Unit = {},
    useDialog: Boolean = true,
    previewUrl: String? = null,
    onDismiss: () -> Unit,
) {
    // A null previewUrl gives null previewUrls, and a single preview also shows no strip, because
    // the strip needs more than one entry.
    ZoomableImageDialog(
        urls = listOf(url),
        initialIndex = 0,
        title = title,
        subtitle = subtitle,
        caption = caption,
        sourceBounds = sourceBounds,
        onProgressChange = onProgressChange,
        useDialog = useDialog,
        previewUrls = if (previewUrl != null) listOf(previewUrl) else null,
        onDismiss = onDismiss,
    )
}

@Composable
fun ZoomableImageDialog(
    urls: List<String>,
    initialIndex: Int = 0,
    title: String? = null,
    subtitle: String? = null,
    caption: String? = null,
    sourceBounds: Rect? = null,
    onProgressChange: (Float) -> Unit = {},
    useDialog: Boolean = true,
    previewUrls: List<String>? = null,
    onDismiss: () -> Unit,
) {
    TrackJankState("viewer", "media_viewer_transition")
    // With an empty list the coerceIn range below would be 0..-1, which throws, so the viewer only
    // asks to be dismissed after composition and draws nothing.
    if (urls.isEmpty()) {
        LaunchedEffect(Unit) {
            onDismiss()
        }
        return
    }
    // For example, initialIndex 7 with three urls opens page 2, and -1 opens page 0.
    val startPage = initialIndex.coerceIn(0, urls.size - 1)
    val enterProgress = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    var closing by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        enterProgress.animateTo(1f)
    }
    LaunchedEffect(Unit) {
        // snapshotFlow emits the animated value as it changes, both while entering and while
        // exiting, so the caller can follow the transition.
        snapshotFlow { enterProgress.value }.collect { onProgressChange(it) }
    }
    DisposableEffect(Unit) {
        // Reports 0 on removal, so a caller is not left at a partial progress if the viewer
        // disappears mid-animation.
        onDispose { onProgressChange(0f) }
    }
    // plays the exit animation once, then reports the dismissal
    val dismiss: () -> Unit = {
        if (!closing) {
            // The flag is never reset, so later calls from back, the dialog or a page do not start
            // a second exit or call onDismiss twice.
            closing = true
            scope.launch {
                enterProgress.animateTo(0f)
                onDismiss()
            }
        }
    }
    // Disabled once closing starts, so back presses during the exit animation are not handled
    // here.
    BackHandler(enabled = !closing) {
        dismiss()
    }
    val view = LocalView.current
    DisposableEffect(view) {
        // Keeps the screen awake while the viewer is shown, and restores the earlier setting
        // instead of forcing it off.
        val previous = view.keepScreenOn
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = previous }
    }
    val pagerState = rememberPagerState(startPage, 0f) { urls.size }
    val currentPage = pagerState.currentPage
    // Rebuilt, and so unzoomed, whenever a different urls list arrives. It is sized to urls so
    // that indexing by page number stays in range.
    val zoomStates = remember(urls) {
        Array(urls.size) { PageZoomState(mutableFloatStateOf(1f), mutableStateOf(Offset.Zero)) }
    }
    // Read below to allow swiping only while the current page is at scale 1 or less.
    val currentScale = zoomStates[currentPage].scale
    // pages that are no longer shown go back to their unzoomed state
    LaunchedEffect(currentPage) {
        zoomStates.forEachIndexed { index, state ->
            if (index != currentPage) {
                state.scale.floatValue = 1f
                state.offset.value = Offset.Zero
            }
        }
    }
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    var showChrome by remember { mutableStateOf(true) }
    val dragOffset = remember { Animatable(0f) }
    // the background fades while the image is dragged away
    val backgroundAlpha = (1f - (abs(dragOffset.value) / 420f).coerceIn(0f, 0.75f)).coerceIn(0.25f, 1f)
    val content: @Composable () -> Unit = {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = backgroundAlpha * enterProgress.value))
                .onSizeChanged { containerSize = it }
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = currentScale.floatValue <= 1f,
            ) { page ->
                ZoomableImagePage(
                    url = urls[page],
                    zoomState = zoomStates[page],
                    containerSize = containerSize,
                    sourceBounds = if (page == initialIndex) sourceBounds else null,
                    enterProgress = enterProgress,
                    dragOffset = dragOffset,
                    onTap = { showChrome = !showChrome },
                    onDismiss = dismiss,
                )
            }
            if (showChrome) {
                Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth()) {
                    // Null texts are skipped, and each remaining one is drawn as its own line in
                    // the order title, subtitle, caption.
                    listOfNotNull(title, subtitle, caption).forEach {
                        BasicText(it, style = TextStyle(color = Color.White))
                    }
                    if (previewUrls != null && previewUrls.size > 1) {
                        // Strip indices are used directly as pager page numbers.
                        ThumbnailStrip(previewUrls, currentPage) { index ->
                            scope.launch { pagerState.animateScrollToPage(index) }
                        }
                    }
                }
            }
        }
    }
    if (useDialog) {
        // Dismiss requests from the dialog go through dismiss, so they also play the exit
        // animation. Turning off usePlatformDefaultWidth lets the content span the full width.
        Dialog(
            onDismissRequest = dismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            content()
        }
    } else {
        content()
    }
}
