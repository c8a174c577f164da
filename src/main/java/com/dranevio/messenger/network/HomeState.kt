package com.dranevio.messenger.network

/** The chat list: loading until the first answer, then the chats to show. */
sealed class HomeState {
    /**
     * Shown until the first list arrives; no state exists for a load error.
     */
    object Loading : HomeState()
    data class Success(val chats: List<Chat>) : HomeState()
}
