package com.dranevio.messenger.network

/** Where the chat timeline should scroll next; the screen clears it once it got there. */
sealed class TimelineNavigationTarget {
    /** The newest message (after the user sent one). */
    data object Latest : TimelineNavigationTarget()
    /** The first message not read yet when the chat was opened. */
    data class UnreadBoundary(val firstUnreadId: Int) : TimelineNavigationTarget()
    /** A message opened from a reply, a pin or a link, highlighted in the middle of the screen. */
    data class AroundMessageId(val messageId: Int) : TimelineNavigationTarget()
    /** A hit of the in-chat search. */
    data class SearchResult(val messageId: Int) : TimelineNavigationTarget()
}
