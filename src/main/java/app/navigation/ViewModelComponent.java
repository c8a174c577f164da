/*
 * Per-view-model component that keeps the SavedStateHandle and seven providers, one per view
 * model, each a ViewModelFactoryProvider told its own index. It exposes them to Hilt in a map
 * keyed by view model class. The providers are unscoped, so each get builds a new view model, and
 * Hilt's factory decides when to ask. The assisted map is always empty.
 */
package app.navigation;

public final class ViewModelComponent extends ViewModelComponentBase {
    public final androidx.lifecycle.SavedStateHandle savedStateHandle;
    public final ViewModelFactoryProvider authProvider;
    public final ViewModelFactoryProvider chatProvider;
    public final ViewModelFactoryProvider commentsProvider;
    public final ViewModelFactoryProvider contactsProvider;
    public final ViewModelFactoryProvider homeProvider;
    public final ViewModelFactoryProvider postsProvider;
    public final ViewModelFactoryProvider settingsProvider;

    public ViewModelComponent(SingletonComponent singletonComponent, ActivityComponent activityComponent, androidx.lifecycle.SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
        // Indexes 0 to 6 must match the cases in ViewModelFactoryProvider.get, and any other index
        // throws AssertionError there. Passing this lets the chat provider read savedStateHandle.
        this.authProvider = new ViewModelFactoryProvider(singletonComponent, this, 0);
        this.chatProvider = new ViewModelFactoryProvider(singletonComponent, this, 1);
        this.commentsProvider = new ViewModelFactoryProvider(singletonComponent, this, 2);
        this.contactsProvider = new ViewModelFactoryProvider(singletonComponent, this, 3);
        this.homeProvider = new ViewModelFactoryProvider(singletonComponent, this, 4);
        this.postsProvider = new ViewModelFactoryProvider(singletonComponent, this, 5);
        this.settingsProvider = new ViewModelFactoryProvider(singletonComponent, this, 6);
    }

    /**
     * Ties each view model key (ViewModelKeys) to the provider that builds that view model.
     */
    @Override
    public java.util.Map<Class<?>, javax.inject.Provider<androidx.lifecycle.ViewModel>> getHiltViewModelMap() {
        // The keys are class-name strings, and LazyClassKeyMap.of turns them into a map looked up
        // by Class. Each key must therefore equal its view model's class name for a lookup to find
        // its provider. Repeating a key would overwrite the earlier provider.
        java.util.Map<String, javax.inject.Provider<androidx.lifecycle.ViewModel>> providers = new java.util.LinkedHashMap<>();
        providers.put(com.dranevio.messenger.network.AuthViewModel_HiltModules_KeyModule_ProvideFactory.provide(), authProvider);
        providers.put(com.dranevio.messenger.network.ChatViewModel_HiltModules_KeyModule_ProvideFactory.provide(), chatProvider);
        providers.put(com.dranevio.messenger.network.CommentsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), commentsProvider);
        providers.put(com.dranevio.messenger.network.ContactsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), contactsProvider);
        providers.put(com.dranevio.messenger.network.HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), homeProvider);
        providers.put(com.dranevio.messenger.network.PostsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), postsProvider);
        providers.put(com.dranevio.messenger.network.SettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), settingsProvider);
        return dagger.internal.LazyClassKeyMap.of(providers);
    }

    /**
     * No view model here takes assisted arguments.
     */
    @Override
    public java.util.Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        return java.util.Collections.emptyMap();
    }
}
