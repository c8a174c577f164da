/*
 * Suspends while the pager animates its scroll to the given page.
 */
package app.chat.ui2

import androidx.compose.foundation.pager.PagerState

suspend fun ReloadSuspendAction(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
