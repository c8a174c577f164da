package app.chat.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Creates the content lambda of the reader overlay.
 *
 * Draws a black backdrop whose alpha follows [progressState], a [HorizontalPager] over all pages
 * and two animated chrome bars (top and bottom) shown while [animateState] is true.
 *
 * @param zoomAlpha      Factor applied to the backdrop alpha.
 * @param progressState  Animatable progress shared with the transition overlay.
 * @param initialPage    Page index passed to the pages and the chrome bars.
 * @param pageOffset     Animatable offset handed to the gesture handler and the pages.
 * @param coroutineScope Scope for launching animations.
 * @param pagerState     Zoom scale; pager scrolling is enabled only while it is at most 1.02.
 * @param onPageSelected Callback handed to the gesture handler and the top bar.
 * @param pages          Full item list.
 * @param visibleState   State updated with the size of the pager container.
 * @param pager          [PagerState] for the HorizontalPager.
 * @param thumbnails     Thumbnails, one per page.
 * @param pageItems      Items for the page content lookup.
 * @param pageCount      Total page count.
 * @param colorScheme    Passed to each page.
 * @param animateState   Whether the chrome bars are visible.
 * @param title          Text shown by the top bar.
 * @param subtitle       Secondary text shown by the top bar.
 * @param description    Text shown by the bottom bar.
 */
internal fun ReaderPagerContent(
  zoomAlpha: Float,
  progressState: Animatable<Float, AnimationVector1D>,
  initialPage: Int,
  pageOffset: Animatable<Float, AnimationVector1D>,
  coroutineScope: CoroutineScope,
  pagerState: MutableFloatState,
  onPageSelected: () -> Unit,
  pages: List<ChatItem>,
  visibleState: MutableState<IntSize>,
  pager: PagerState,
  thumbnails: Array<PageThumbnail>,
  pageItems: List<ChatItem>,
  pageCount: Int,
  colorScheme: CropRect,
  animateState: MutableState<Boolean>,
  title: String,
  subtitle: String,
  description: String
): @Composable () -> Unit {
  return {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      // Backdrop fades in over the last 88% of the progress range.
      val pageFraction: Float = ((progressState.value - 0.12f) / 0.88f).coerceIn(0f, 1f)
      // Backdrop alpha example: progress 0.56 gives (0.56 - 0.12) / 0.88 = 0.5, so alpha is 0.5 ×
      // zoomAlpha. Progress at or below 0.12 gives a fully transparent backdrop.
      Box(
        modifier = Modifier
          .fillMaxSize()
          .background(Color.Black.copy(alpha = pageFraction * zoomAlpha))
          .pointerInput(pagerState.floatValue, initialPage) {
            // The zoom value and initialPage are the pointerInput keys, so the gesture coroutine
            // restarts when either changes and the handler never works from a stale zoom or page.
            readerZoomGestures(pageOffset, coroutineScope, onPageSelected, pagerState)
          },
        contentAlignment = Alignment.Center
      ) {
        Box(
          modifier = Modifier
            .fillMaxSize()
            .pagerContainer()
            .onSizeChanged { visibleState.value = it },
          contentAlignment = Alignment.Center
        ) {
          HorizontalPager(
            state = pager,
            modifier = Modifier.fillMaxSize(),
            pageSpacing = 16.dp,
            userScrollEnabled = pagerState.floatValue <= 1.02f
          ) { page ->
            ReaderPage(
              page,
              thumbnails,
              initialPage,
              pages,
              pageItems,
              pageCount,
              colorScheme,
              progressState,
              pageOffset,
              visibleState,
              animateState
            )
          }
        }
        // LocalContext can only be read during composition, so it is captured here inside the
        // lambda rather than passed in.
        val lens = LocalContext.current
        // Both bars receive the full page count from pages, not pageCount.
        val gap: Int = pages.size
        AnimatedVisibility(
          visible = animateState.value,
          modifier = Modifier.align(Alignment.TopCenter),
          enter = slideInVertically { -it } + fadeIn(),
          exit = slideOutVertically { -it } + fadeOut()
        ) {
          ReaderTopBar(zoomAlpha, progressState, onPageSelected, pages, initialPage, lens, title, gap, subtitle)
        }
        AnimatedVisibility(
          visible = animateState.value,
          modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
          enter = slideInVertically { it } + fadeIn(),
          exit = slideOutVertically { it } + fadeOut()
        ) {
          ReaderBottomBar(zoomAlpha, progressState, description, gap, pages, initialPage, coroutineScope, pager)
        }
      }
    }
  }
}
