/*
 * Implements a Dagger provider whose get() switches on an id to construct one of twelve services.
 * Each constructor argument is resolved through the SingletonComponent's other providers or its
 * module's application. Ids 0 to 11 are valid, and any other id throws an AssertionError carrying
 * that id. Every branch except id 6 calls a constructor, so each get() builds a new object; any
 * sharing depends on how the component wraps these providers.
 */
package app.navigation

import com.dranevio.messenger.network.ChatRepository
import com.dranevio.messenger.network.DranevioApi
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.HomeRepository
import com.dranevio.messenger.network.MediaUploadController
import com.dranevio.messenger.network.MessagesController
import com.dranevio.messenger.network.RealtimeSyncCoordinator
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.SearchController
import com.dranevio.messenger.network.SocketManager
import com.dranevio.messenger.network.ThemePreferences
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UserRepository

// Builds the dependency selected by id, pulling its own dependencies from the component's providers
class ServiceFactory(private val container: SingletonComponent, private val id: Int) : dagger.internal.Provider<Any> {
    /**
     * Dependencies are cast from Any to their concrete types, so a component provider wired to the
     * wrong id fails here with a ClassCastException.
     */
    override fun get(): Any {
        when (id) {
            // Building the coordinator pulls four services, and each of those resolves its own
            // dependencies, so one request can trigger several nested get() calls.
            0 -> {
                val dranevioController = container.dranevioController.get() as DranevioController
                val messagesController = container.messagesController.get() as MessagesController
                val homeRepository = container.homeRepository.get() as HomeRepository
                val userRepository = container.userRepository.get() as UserRepository
                return RealtimeSyncCoordinator(dranevioController, messagesController, homeRepository, userRepository)
            }
            // The controller receives the token manager and socket manager through providers
            // rather than constructing them itself.
            1 -> {
                val context = container.module.application
                val tm = container.tokenManager.get() as TokenManager
                val socket = container.socketManager.get() as SocketManager
                return DranevioController(context, tm, socket)
            }
            // The token manager needs only the application context from the module.
            2 -> {
                val context = container.module.application
                return TokenManager(context)
            }
            // SocketManager is built with no dependencies.
            3 -> return SocketManager()
            // Needs the chat repository and the controller, which are resolved in argument order
            // before construction.
            4 -> {
                val tm = container.tokenManager.get() as TokenManager
                val store = container.chatRepository.get() as ChatRepository
                val controller = container.dranevioController.get() as DranevioController
                return MessagesController(tm, store, controller)
            }
            // The chat and home repositories take the same four arguments in the same order.
            5 -> {
                val context = container.module.application
                val tm = container.tokenManager.get() as TokenManager
                val api = container.dranevioApi.get() as DranevioApi
                val socket = container.socketManager.get() as SocketManager
                return ChatRepository(context, tm, api, socket)
            }
            // Returns whatever RetrofitClient.getInstance() yields instead of constructing an
            // object.
            6 -> return RetrofitClient.getInstance()
            7 -> {
                val context = container.module.application
                val tm = container.tokenManager.get() as TokenManager
                val api = container.dranevioApi.get() as DranevioApi
                val socket = container.socketManager.get() as SocketManager
                return HomeRepository(context, tm, api, socket)
            }
            // Takes the same arguments as the home repository except the socket manager.
            8 -> {
                val context = container.module.application
                val tm = container.tokenManager.get() as TokenManager
                val api = container.dranevioApi.get() as DranevioApi
                return UserRepository(context, tm, api)
            }
            // Media uploads reuse MessagesController and the controller, so building this also
            // resolves everything those two need.
            9 -> {
                val context = container.module.application
                val tm = container.tokenManager.get() as TokenManager
                val messages = container.messagesController.get() as MessagesController
                val controller = container.dranevioController.get() as DranevioController
                return MediaUploadController(context, tm, messages, controller)
            }
            // Search needs only the token manager.
            10 -> {
                val tm = container.tokenManager.get() as TokenManager
                return SearchController(tm)
            }
            // Theme preferences, like the token manager, are built from the application context
            // alone.
            11 -> {
                val context = container.module.application
                return ThemePreferences(context)
            }
            else -> throw AssertionError(id)
        }
    }
}
