/*
 * Application-wide dependency graph. It holds the ApplicationModule and one memoizing provider per
 * app service, each wrapping a ServiceFactory that receives this component and a number. The
 * providers are created eagerly in the constructor, but each service is built on its first get and
 * then reused. It also hands out builders for the retained and service components, passing itself
 * so they share the same services.
 */
package app.navigation;

public final class SingletonComponent implements AvatarKt, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
    /**
     * Source of the application instance for view models that need it, such as ChatViewModel.
     */
    public final ApplicationModule module;
    public final dagger.internal.Provider tokenManager;
    public final SingletonComponent self;
    public final dagger.internal.Provider socketManager;
    public final dagger.internal.Provider dranevioController;
    public final dagger.internal.Provider dranevioApi;
    public final dagger.internal.Provider chatRepository;
    public final dagger.internal.Provider messagesController;
    public final dagger.internal.Provider homeRepository;
    public final dagger.internal.Provider userRepository;
    public final dagger.internal.Provider realtimeSync;
    public final dagger.internal.Provider mediaUploadController;
    public final dagger.internal.Provider searchController;
    public final dagger.internal.Provider themePreferences;

    public SingletonComponent(ApplicationModule module) {
        this.self = this;
        this.module = module;
        // Each ServiceFactory gets this component, so it can reach the other providers. The
        // numbers do not follow field order; for example, realtimeSync is given 0 and tokenManager
        // 2. Because DoubleCheck builds nothing until the first get, the order of these
        // assignments does not matter.
        this.tokenManager = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 2));
        this.socketManager = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 3));
        this.dranevioController = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 1));
        this.dranevioApi = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 6));
        this.chatRepository = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 5));
        this.messagesController = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 4));
        this.homeRepository = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 7));
        this.userRepository = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 8));
        // Wrapping in DoubleCheck.provider gives each field one provider, so every get of a field refers to
        // the same service.
        this.realtimeSync = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 0));
        this.mediaUploadController = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 9));
        this.searchController = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 10));
        this.themePreferences = dagger.internal.DoubleCheck.provider(new ServiceFactory(this, 11));
    }

    /**
     * The application has no injected members: it reaches the graph through its component.
     */
    @Override
    public void injectDranevioApplication(com.dranevio.messenger.DranevioApplication application) {
    }

    @Override
    public RetainedComponentBuilder retainedComponentBuilder() {
        // self is this component, so retained components built here resolve singletons from the
        // same providers.
        return new RetainedComponentBuilder(self);
    }

    @Override
    public ServiceLevelBuilder serviceComponentBuilder() {
        return new ServiceLevelBuilder(self);
    }
}
