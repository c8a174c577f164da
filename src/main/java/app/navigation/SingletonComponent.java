package app.navigation;

/**
 * Application-wide graph; every service is created through a ServiceFactory index.
 */
public final class SingletonComponent implements AvatarKt, x7.c_2, x7.g_2, z7.a_2 {
    public final ApplicationModule module;
    public final A7.b_2 tokenManager;
    public final SingletonComponent self;
    public final A7.b_2 authStore;
    public final A7.b_2 dranevioController;
    public final A7.b_2 postsRepository;
    public final A7.b_2 messageStore;
    public final A7.b_2 messagesController;
    public final A7.b_2 homeRepository;
    public final A7.b_2 userRepository;
    public final A7.b_2 realtimeSync;
    public final A7.b_2 mediaUploadController;
    public final A7.b_2 searchController;
    public final A7.b_2 themePreferences;

    public SingletonComponent(ApplicationModule module) {
        this.self = this;
        this.module = module;
        // Each ServiceFactory index chooses which service it builds, so the index must stay in
        // step with the field it fills, for example index 2 builds the token manager.
        this.tokenManager = A7.a_2.a(new ServiceFactory(this, 2));
        this.authStore = A7.a_2.a(new ServiceFactory(this, 3));
        this.dranevioController = A7.a_2.a(new ServiceFactory(this, 1));
        this.postsRepository = A7.a_2.a(new ServiceFactory(this, 6));
        this.messageStore = A7.a_2.a(new ServiceFactory(this, 5));
        this.messagesController = A7.a_2.a(new ServiceFactory(this, 4));
        this.homeRepository = A7.a_2.a(new ServiceFactory(this, 7));
        this.userRepository = A7.a_2.a(new ServiceFactory(this, 8));
        // Wrapping in A7.a_2.a gives each field one provider, so every get of a field refers to
        // the same service.
        this.realtimeSync = A7.a_2.a(new ServiceFactory(this, 0));
        this.mediaUploadController = A7.a_2.a(new ServiceFactory(this, 9));
        this.searchController = A7.a_2.a(new ServiceFactory(this, 10));
        this.themePreferences = A7.a_2.a(new ServiceFactory(this, 11));
    }
}
