package com.dranevio.messenger.network

import app.navigation.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps Room current with the socket: messages, reactions and read marks go to the message store,
 * chat events refresh the chat list, presence and profile changes go to the users table. On every
 * (re)connect it sends the outbox, reloads the chat list and the chats asked for, and then tells
 * the controller the sync is done.
 */
class RealtimeSyncCoordinator(
    private val dranevioController: DranevioController,
    private val messagesController: MessagesController,
    private val homeRepository: HomeRepository,
    private val userRepository: UserRepository,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val repository get() = messagesController.chatRepository

    // Chat-list reloads asked for while one runs fold into a single next one.
    private val chatListRefresh = Channel<Unit>(Channel.CONFLATED)
    // The chat-list reload under way; stop() cancels it, so the ended session's list never lands in Room.
    @Volatile
    private var chatListJob: Job? = null
    // From stop() to the next (re)connect: a reload asked for meanwhile (an event heard as the link closed) is skipped.
    @Volatile
    private var stopped = false
    // Chats whose messages are reloaded after each reconnect (opened or asked for since start).
    private val syncedChats: MutableSet<Int> = ConcurrentHashMap.newKeySet()
    @Volatile
    private var resyncJob: Job? = null

    init {
        // Undispatched, so the subscription is in place before the controller emits anything.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Events are handled one at a time, in the order they arrive; a failing one is logged
            // and the next is still handled.
            dranevioController.events.collect { event ->
                try {
                    handle(event)
                } catch (e: Exception) {
                    AppLogger.error("DranevioSync", "Error handling $event", e)
                }
            }
        }
        scope.launch {
            for (request in chatListRefresh) {
                // Requests taken while stopped are drained and dropped.
                if (stopped) continue
                // Kept so that stop() can cancel the reload under way.
                chatListJob = launch { homeRepository.getChats(forceRefresh = true) }
                chatListJob?.join()
                // At most one reload every 300 ms; requests made meanwhile fold into one.
                delay(CHAT_LIST_PAUSE_MS)
            }
        }
    }

    private suspend fun handle(event: DranevioEvent) {
        when (event) {
            is DranevioEvent.ConnectionEstablished -> resync()
            is DranevioEvent.NewMessage -> {
                messagesController.onMessageReceived(event.message)
                refreshChatList()
            }
            is DranevioEvent.MessageUpdated -> messagesController.onMessageReceived(event.message)
            is DranevioEvent.MessageDeleted -> {
                repository.deleteMessage(event.messageId)
                refreshChatList()
            }
            is DranevioEvent.ReactionUpdated -> repository.applyReactions(event.messageId, event.chatId, event.reactions)
            is DranevioEvent.MessagesRead -> {
                repository.markReadBy(event.chatId, event.readerId)
                refreshChatList()
            }
            is DranevioEvent.ChatDeleted -> {
                syncedChats.remove(event.chatId)
                repository.clearChat(event.chatId)
                homeRepository.forgetChat(event.chatId)  // else the list, reopened from the cache, shows it again
                refreshChatList()
            }
            is DranevioEvent.ChatUpdated, is DranevioEvent.NewChatCreated, is DranevioEvent.ChatPinnedMessage -> refreshChatList()
            // Going offline brings the last-seen time; going online keeps the stored one.
            is DranevioEvent.UserStatus -> if (event.status != "online" && event.lastSeen != null) {
                userRepository.updateLastSeen(event.userId, event.lastSeen)
            }
            is DranevioEvent.UserProfileUpdated ->
                userRepository.updateProfile(event.userId, event.username, event.displayName, event.avatarUrl)
            else -> {}
        }
    }

    private fun refreshChatList() {
        chatListRefresh.trySend(Unit)
    }

    /** After a (re)connect: the outbox goes out on its own, the chats are reloaded, then the sync is reported done. */
    private fun resync() {
        // Cleared first, so reloads asked for after the reconnect run again.
        stopped = false
        // A reconnect during a sync starts it over; the cancelled sync never reports done.
        resyncJob?.cancel()
        // Not part of resyncJob, so a later reconnect or stop() does not cancel the flush, and
        // waiting for acks does not hold up the reload.
        scope.launch { messagesController.flushOutbox() }
        resyncJob = scope.launch {
            homeRepository.getChats(forceRefresh = true)
            // A copy, since requestChatSync and ChatDeleted change the set from other coroutines.
            for (chatId in syncedChats.toList()) repository.loadLatest(chatId)
            messagesController.pruneFailedUploads()
            dranevioController.onSyncCompleted()
        }
    }

    /** Reloads one chat's newest messages now and after every reconnect (a chat opened from a notification). */
    fun requestChatSync(chatId: Int) {
        if (chatId <= 0) return
        syncedChats.add(chatId)
        scope.launch {
            repository.loadLatest(chatId)
            refreshChatList()
        }
    }

    /**
     * Ends the session's link: the socket is closed and the running sync dropped, a chat-list reload
     * under way or asked for included; events are still heard after the next start.
     */
    fun stop() {
        resyncJob?.cancel()
        resyncJob = null
        // Set before the reload is cancelled, so a reload already asked for is skipped rather than
        // started.
        stopped = true
        chatListJob?.cancel()
        // The next session reloads no chat until one is asked for again.
        syncedChats.clear()
        dranevioController.stop()
    }

    fun getOnlineUsers(): Set<Int> = dranevioController.onlineUsers

    private companion object {
        const val CHAT_LIST_PAUSE_MS = 300L
    }
}
