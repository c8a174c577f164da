/*
 * Three states of message loading; only Error carries text, and Success carries no data.
 */
package com.dranevio.messenger.network

sealed class ChatMessagesState {
    object Loading : ChatMessagesState()
    object Success : ChatMessagesState()
    data class Error(val message: String) : ChatMessagesState()
}
