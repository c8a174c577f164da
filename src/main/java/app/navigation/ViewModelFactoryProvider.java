/*
 * Builds a new view model on each get, choosing the type by viewModelIndex and taking its
 * constructor arguments from the singleton providers. The chat view model also receives the
 * application and the saved state. Since the singleton providers memoize, every view model shares
 * the same TokenManager and controllers, while the view model itself is new each time. An index
 * outside 0 to 6 throws AssertionError.
 */
package app.navigation;

import com.dranevio.messenger.DranevioApplication;
import com.dranevio.messenger.network.AuthViewModel;
import com.dranevio.messenger.network.ChatViewModel;
import com.dranevio.messenger.network.CommentsViewModel;
import com.dranevio.messenger.network.ContactsViewModel;
import com.dranevio.messenger.network.DranevioController;
import com.dranevio.messenger.network.HomeRepository;
import com.dranevio.messenger.network.HomeViewModel;
import com.dranevio.messenger.network.MediaUploadController;
import com.dranevio.messenger.network.MessagesController;
import com.dranevio.messenger.network.PostsViewModel;
import com.dranevio.messenger.network.SearchController;
import com.dranevio.messenger.network.SettingsViewModel;
import com.dranevio.messenger.network.ThemePreferences;
import com.dranevio.messenger.network.TokenManager;
import com.dranevio.messenger.network.UserRepository;

public final class ViewModelFactoryProvider implements dagger.internal.Provider {
    public final SingletonComponent singleton;
    /**
     * Holds the ViewModelComponent. Only the chat case reads from it, to get its SavedStateHandle.
     */
    public final ViewModelComponent activityComponent;
    /**
     * Index of the view model: 0 auth, 1 chat, 2 comments, 3 contacts, 4 home, 5 posts, 6
     * settings.
     */
    public final int viewModelIndex;

    public ViewModelFactoryProvider(SingletonComponent singleton, ViewModelComponent activityComponent, int viewModelIndex) {
        this.singleton = singleton;
        this.activityComponent = activityComponent;
        this.viewModelIndex = viewModelIndex;
    }

    @Override
    public final Object get() {
        SingletonComponent singleton = this.singleton;
        int viewModelIndex = this.viewModelIndex;
        switch (viewModelIndex) {
            case 0:
                {
                    // Every case fetches the TokenManager, and the memoizing provider returns the
                    // same instance each time.
                    TokenManager manager = (TokenManager) singleton.tokenManager.get();
                    return new AuthViewModel(manager);
                }
            case 1:
                {
                    TokenManager manager = (TokenManager) singleton.tokenManager.get();
                    DranevioController controller = (DranevioController) singleton.dranevioController.get();
                    MediaUploadController controller1 = (MediaUploadController) singleton.mediaUploadController.get();
                    MessagesController controller2 = (MessagesController) singleton.messagesController.get();
                    UserRepository repository = (UserRepository) singleton.userRepository.get();
                    // The application comes straight from the module rather than from a provider.
                    DranevioApplication application = singleton.module.application;
                    // Preconditions.checkNotNullFromProvides is given the application before ChatViewModel receives it.
                    dagger.internal.Preconditions.checkNotNullFromProvides(application);
                    // The saved state handle belongs to this view model's component, so each chat
                    // view model gets the handle of its own component.
                    androidx.lifecycle.SavedStateHandle savedStateHandle = activityComponent.savedStateHandle;
                    // Arguments are passed in the order ChatViewModel's constructor declares:
                    // token manager, controller, media upload, messages, user repository,
                    // application, saved state.
                    return new ChatViewModel(manager, controller, controller1, controller2, repository, application, savedStateHandle);
                }
            case 2:
                {
                    TokenManager manager = (TokenManager) singleton.tokenManager.get();
                    DranevioController controller = (DranevioController) singleton.dranevioController.get();
                    return new CommentsViewModel(manager, controller);
                }
            case 3:
                {
                    TokenManager manager = (TokenManager) singleton.tokenManager.get();
                    DranevioController controller = (DranevioController) singleton.dranevioController.get();
                    return new ContactsViewModel(manager, controller);
                }
            case 4:
                {
                    TokenManager manager = (TokenManager) singleton.tokenManager.get();
                    // Besides the token manager and controller, the home view model also takes the
                    // home repository and the search controller.
                    HomeRepository repository = (HomeRepository) singleton.homeRepository.get();
                    DranevioController controller = (DranevioController) singleton.dranevioController.get();
                    SearchController controller1 = (SearchController) singleton.searchController.get();
                    return new HomeViewModel(manager, repository, controller, controller1);
                }
            case 5:
                {
                    TokenManager manager = (TokenManager) singleton.tokenManager.get();
                    return new PostsViewModel(manager);
                }
            case 6:
                {
                    TokenManager manager = (TokenManager) singleton.tokenManager.get();
                    // The settings view model pairs the token manager with theme preferences.
                    ThemePreferences preferences = (ThemePreferences) singleton.themePreferences.get();
                    return new SettingsViewModel(manager, preferences);
                }
            default:
                // The index is fixed at construction, so this throws only for a provider built
                // with a value outside 0 to 6. The bad index becomes the error message.
                throw new AssertionError(viewModelIndex);
        }
    }
}
