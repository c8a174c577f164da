package testing

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.DranevioApplication
import com.dranevio.messenger.network.ChatMessagesState
import com.dranevio.messenger.network.ChatRepository
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.ConnectionState
import com.dranevio.messenger.network.DranevioApi
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.MediaUploadController
import com.dranevio.messenger.network.MessagesController
import com.dranevio.messenger.network.RealtimeSyncCoordinator
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UserRepository

/**
 * The app's own singleton graph (DranevioApplication.generatedComponent(), a fresh one with each
 * test's application), for tests that drive the layers under a screen with the objects the screens get.
 */
open class AppGraph {
    protected val server = StandIn.server              // first: points RetrofitClient at the stand-in
    protected val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The test application must be DranevioApplication; any other class fails this cast.
     */
    private val graph = (context as DranevioApplication).generatedComponent()
    protected val api = graph.dranevioApi.get() as DranevioApi
    protected val tokens = graph.tokenManager.get() as TokenManager
    protected val socket = graph.socketManager.get() as SocketManager
    protected val controller = graph.dranevioController.get() as DranevioController
    protected val chats = graph.chatRepository.get() as ChatRepository
    protected val messages = graph.messagesController.get() as MessagesController
    protected val users = graph.userRepository.get() as UserRepository
    protected val sync = graph.realtimeSync.get() as RealtimeSyncCoordinator
    /**
     * A getter, so the provider is asked again on every access instead of once like the fields
     * above.
     */
    protected val uploads get() = graph.mediaUploadController.get() as MediaUploadController

    /** Connects the controller, then opens [chatId] with [otherUserId] in a chat view model and waits for its history. */
    protected fun openChatViewModel(chatId: Int, otherUserId: Int): ChatViewModel {
        // The controller must be CONNECTED before the view model is built and loads its history.
        controller.start()
        awaitUntil { controller.connectionState.value == ConnectionState.CONNECTED }
        val vm = ChatViewModel(tokens, controller, uploads, messages, users, context,
            SavedStateHandle(mapOf("chatId" to "$chatId", "otherUserId" to "$otherUserId")))
        awaitUntil { vm.messagesState.value == ChatMessagesState.Success }
        return vm
    }
}
