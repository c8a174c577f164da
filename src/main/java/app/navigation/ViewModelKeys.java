package app.navigation;

import com.dranevio.messenger.network.AuthViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.ChatViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.CommentsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.ContactsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.HomeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.PostsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.dranevio.messenger.network.SettingsViewModel_HiltModules_KeyModule_ProvideFactory;

public final class ViewModelKeys implements ModuleMarker, w7.a_2, w7.g_2, z7.a_2 {
    public final SingletonComponent component;
    public final ActivityComponent activityComponent;

    public ViewModelKeys(SingletonComponent component, ActivityComponent activityComponent) {
        this.component = component;
        this.activityComponent = activityComponent;
    }

    /**
     * Returns the seven view model keys in a fixed order: auth, chat, comments, contacts, home,
     * posts, settings.
     */
    public final g6.S_2 viewModelKeys() {
        String authKey = AuthViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String chatKey = ChatViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String commentsKey = CommentsViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String contactsKey = ContactsViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String homeKey = HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String postsKey = PostsViewModel_HiltModules_KeyModule_ProvideFactory.provide();
        String[] settingsKeys = {SettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide()};
        int size = g6.S_2.Q;
        // Size 7 must equal the six single keys plus the one settings key; adding a view model
        // means raising both this length and the count passed to o.
        Object[] keys = new Object[7];
        keys[0] = authKey;
        keys[1] = chatKey;
        keys[2] = commentsKey;
        keys[3] = contactsKey;
        keys[4] = homeKey;
        keys[5] = postsKey;
        // The settings key sits in its own array and is copied into slot 6, the last one.
        System.arraycopy(settingsKeys, 0, keys, 6, 1);
        return g6.S_2.o(7, keys);
    }
}
