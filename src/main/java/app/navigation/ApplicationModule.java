/*
 * Holds the application instance so the singleton graph can pass it to dependencies such as
 * ChatViewModel.
 */
package app.navigation;

import com.dranevio.messenger.DranevioApplication;

public final class ApplicationModule {
    public final DranevioApplication application;

    public ApplicationModule(DranevioApplication application) {
        this.application = application;
    }
}
