/*
 * Unscoped factory for the retained lifecycle. ActivityComponent wraps it so one instance is
 * shared.
 */
package app.navigation;

/**
 * Each get builds a new dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl.
 */
public final class RetainedStoreProvider implements dagger.internal.Provider {
    @Override
    public final Object get() {
        return new dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl();
    }
}
