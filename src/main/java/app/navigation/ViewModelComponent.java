package app.navigation;

/**
 * Holds the saved state handle and one provider per view model.
 */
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
        // Indexes 0 through 6 pick the view model built in ViewModelFactoryProvider; changing an
        // index here changes which view model this field returns.
        this.authProvider = new ViewModelFactoryProvider(singletonComponent, this, 0);
        this.chatProvider = new ViewModelFactoryProvider(singletonComponent, this, 1);
        this.commentsProvider = new ViewModelFactoryProvider(singletonComponent, this, 2);
        this.contactsProvider = new ViewModelFactoryProvider(singletonComponent, this, 3);
        this.homeProvider = new ViewModelFactoryProvider(singletonComponent, this, 4);
        this.postsProvider = new ViewModelFactoryProvider(singletonComponent, this, 5);
        this.settingsProvider = new ViewModelFactoryProvider(singletonComponent, this, 6);
    }
}
