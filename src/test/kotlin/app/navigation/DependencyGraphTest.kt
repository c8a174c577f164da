/*
 * Checks the app's generated dependency graph directly. The first test reads providers from the
 * application component. It asserts that repeated get calls return the same object for the token
 * manager, the controller and realtime sync, and that the messages controller uses the graph's
 * chat repository. The second test builds a plain activity, gets its Hilt activity component, and
 * creates ViewModels through HiltViewModelFactory. It then shows that a theme set through one
 * SettingsViewModel is seen by a new one in a fresh store.
 */
package app.navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.dranevio.messenger.DranevioApplication
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.ChatRepository
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.CommentsViewModel
import com.dranevio.messenger.network.ContactsViewModel
import com.dranevio.messenger.network.DranevioThemeMode
import com.dranevio.messenger.network.HomeViewModel
import com.dranevio.messenger.network.MessagesController
import com.dranevio.messenger.network.PostsViewModel
import com.dranevio.messenger.network.RealtimeSyncCoordinator
import com.dranevio.messenger.network.SettingsViewModel
import com.dranevio.messenger.network.TokenManager
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class DependencyGraphTest {
    // The graph's API client is RetrofitClient's shared one, so it must point at the stand-in first.
    private val server = StandIn.server
    private val app = ApplicationProvider.getApplicationContext<android.content.Context>() as DranevioApplication
    private val graph = app.generatedComponent()

    @Test
    fun applicationGraphSharesOneInstancePerService() {
        // The application keeps a single component, so a second call returns the same object.
        assertSame(graph, app.generatedComponent())
        assertSame(graph.tokenManager.get(), graph.tokenManager.get())
        assertTrue(graph.tokenManager.get() is TokenManager)
        assertSame(graph.dranevioController.get(), graph.dranevioController.get())
        val sync = graph.realtimeSync.get()
        assertTrue(sync is RealtimeSyncCoordinator)
        assertSame(sync, graph.realtimeSync.get())
        // The messages controller sits on the graph's one chat repository.
        assertSame(graph.chatRepository.get() as ChatRepository, (graph.messagesController.get() as MessagesController).chatRepository)
    }

    @Test
    fun hiltFactoryBuildsViewModelsFromTheGraph() {
        // The path InjectableActivity takes: Hilt's activity component manager, then Hilt's factory.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The cast here and the ViewModelKeys view below tie this activity component back to the
        // same singleton graph.
        val activityComponent = ActivityComponentManager(activity).generatedComponent() as ActivityComponentImpl
        assertSame(graph, (activityComponent as ViewModelKeys).component)
        // Builds a provider over any store with the same factory, so that two stores can be
        // compared. The 0 passed to ViewModelComponentBuilder is used as it stands.
        fun provider(store: ViewModelStore) = ViewModelProvider.create(
            store,
            HiltViewModelFactory(activityComponent.a(), SavedStateViewModelFactory(), ViewModelComponentBuilder(activityComponent.singletonComponent, 0, activityComponent.retainedComponent)),
            activity.defaultViewModelCreationExtras,
        )
        val models = provider(activity.viewModelStore)
        // Each of these six types must come out of the factory as an instance of its own class.
        listOf(AuthViewModel::class, ChatViewModel::class, CommentsViewModel::class, ContactsViewModel::class, HomeViewModel::class, PostsViewModel::class)
            .forEach { assertTrue(it.isInstance(models[it])) }

        models[SettingsViewModel::class].setThemeMode(DranevioThemeMode.HELLO_KITTY)
        // A fresh ViewModelStore forces a new SettingsViewModel, so the HELLO_KITTY value it reads
        // must come from state outside the first instance.
        val fresh = provider(ViewModelStore())[SettingsViewModel::class]
        assertEquals(DranevioThemeMode.HELLO_KITTY, fresh.themeMode.value)
    }
}
