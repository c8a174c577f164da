/*
 * Activity-level component that also supplies the activity's view model keys. It lists the seven
 * view model keys and turns them into a class-keyed map of true flags. When Hilt asks for its
 * internal factory factory, it pairs that map with a ViewModelComponentBuilder. It keeps the
 * singleton and retained activity components so the builders it returns share them, and
 * ActivityInitCallback reads its component field to inject MainActivity.
 */
package app.navigation;

import com.dranevio.messenger.network.AuthViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.ChatViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.CommentsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.ContactsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.PostsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.SettingsViewModel_HiltModules_KeyModule_ProvideFactory;

public final class ViewModelKeys extends ActivityComponentImpl implements ModuleMarker, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.internal.GeneratedComponent {
    public final SingletonComponent component;
    public final ActivityComponent activityComponent;

    /**
     * Both arguments are passed to the ActivityComponentImpl superclass as well as stored in these
     * fields.
     */
    public ViewModelKeys(SingletonComponent component, ActivityComponent activityComponent) {
        super(component, activityComponent);
        this.component = component;
        this.activityComponent = activityComponent;
    }

    @Override
    public java.util.Map<Class<?>, Boolean> a() {
        // Delegates, so every call builds a new keys map.
        return getViewModelKeys();
    }

    /**
     * Each key from viewModelKeys() mapped to true, looked up by view model class.
     */
    @Override
    public java.util.Map<Class<?>, Boolean> getViewModelKeys() {
        java.util.Map<String, Boolean> keys = new java.util.LinkedHashMap<>();
        // ImmutableSet has already dropped duplicates, so each key is put once; seven distinct
        // keys give seven entries.
        for (Object key : viewModelKeys()) {
            keys.put((String) key, Boolean.TRUE);
        }
        return dagger.internal.LazyClassKeyMap.of(keys);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // The builder receives the singleton and retained activity components, so the view model
        // components it builds reach the same services.
        return new ViewModelComponentBuilder(component, 0, activityComponent);
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Calls getViewModelKeys again, so the factory factory gets its own new keys map together
        // with a new builder.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }

    public final com.google.common.collect.ImmutableSet viewModelKeys() {
        String authKey = AuthViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String chatKey = ChatViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String commentsKey = CommentsViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String contactsKey = ContactsViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String homeKey = HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String postsKey = PostsViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        // The settings key is built as a one-element array and later copied into the last slot
        // with arraycopy.
        String[] settingsKeys = {SettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide()};
        // Size 7 must equal the six single keys plus the one settings key; adding a view model
        // means raising both this length and the count passed to construct.
        Object[] keys = new Object[7];
        keys[0] = authKey;
        keys[1] = chatKey;
        keys[2] = commentsKey;
        keys[3] = contactsKey;
        keys[4] = homeKey;
        keys[5] = postsKey;
        System.arraycopy(settingsKeys, 0, keys, 6, 1);
        // copyOf keeps insertion order and drops duplicates, so the set iterates auth, chat,
        // comments, contacts, home, posts, settings.
        return com.google.common.collect.ImmutableSet.copyOf(keys);
    }
}
