/*
 * Wires Hilt dependency injection into the activity by hand. A single ActivityComponentManager is
 * created lazily under a lock, and both generatedComponent and the Hilt view-model factory go
 * through it. Construction registers an init callback that runs once a context is available.
 * onCreate then fetches the saved-state holder from the same manager, and onDestroy clears it. The
 * init block casts this to MainActivity, so constructing a subclass that is not a MainActivity
 * throws ClassCastException.
 */
package app.navigation

import com.dranevio.messenger.R

import android.os.Bundle
import com.dranevio.messenger.MainActivity
import java.util.Objects

/**
 * Base Activity that implements Hilt DI injection.
 */
abstract class InjectableActivity : androidx.activity.ComponentActivity(), dagger.hilt.internal.GeneratedComponentManager<Any> {
    /**
     * Monitor used only by componentManager to guard the one-time creation of
     * componentManagerInstance.
     */
    val componentLock = Any()
    @JvmField var injected = false

    /**
     * Volatile so a thread that skips the lock in componentManager still sees an instance fully
     * published by another thread.
     */
    @Volatile var componentManagerInstance: dagger.hilt.android.internal.managers.ActivityComponentManager? = null
    /**
     * Stays null unless the application is a generated component manager, which is why onDestroy
     * uses a safe call.
     */
    var viewModelHolder: dagger.hilt.android.internal.managers.SavedStateHandleHolder? = null

    init {
        // Register the init callback, running it at once if a context is already available
        val callback = ActivityInitCallback(this as MainActivity)
        val contextHelper = this
        // During construction no context is normally attached yet, so this is usually null and the
        // callback runs later through the listener.
        val availableContext = contextHelper.peekAvailableContext() as androidx.activity.ComponentActivity?
        if (availableContext != null) {
            callback.onContextAvailable(availableContext)
        }
        contextHelper.addOnContextAvailableListener(callback)
    }

    final override fun generatedComponent(): Any =
        componentManager().generatedComponent()

    /**
     * A new HiltViewModelFactory is built on every read, wrapping the platform default factory
     * from super.
     */
    final override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory get() {
        val activityArg = super.defaultViewModelProviderFactory

        val fac = dagger.hilt.EntryPoints.get(this, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint::class.java) as ActivityComponentImpl
        val viewModelFactory = fac.a()
        val componentBuilder = ViewModelComponentBuilder(fac.singletonComponent, 0, fac.retainedComponent)
        val factory =
            dagger.hilt.android.internal.lifecycle.HiltViewModelFactory(
                viewModelFactory,
                Objects.requireNonNull(activityArg),
                componentBuilder
            )
        return factory
    }

    fun componentManager(): dagger.hilt.android.internal.managers.ActivityComponentManager {
        // The outer check skips locking once the manager exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (componentManagerInstance == null) {
            synchronized(componentLock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = dagger.hilt.android.internal.managers.ActivityComponentManager(this)
                }
            }
        }
        return componentManagerInstance!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (application is dagger.hilt.internal.GeneratedComponentManager<*>) {
            // The retained holder (keyed by the retained view model's default key) survives a
            // configuration change, so a recreated activity reuses what it already has.
            viewModelHolder = componentManager().savedStateHandleHolder
            // The holder's extras are only set while it reports itself invalid.
            if (viewModelHolder!!.isInvalid) {
                viewModelHolder!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModelHolder?.let { it.clear() }
    }
}
