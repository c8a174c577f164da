/*
 * Activity-retained Hilt component that keeps the application-wide SingletonComponent and one
 * shared retained-lifecycle provider. It hands out activity-level builders bound to itself and
 * returns the shared lifecycle object.
 */
package app.navigation;

public final class ActivityComponent extends ComponentBase {
    public final dagger.internal.Provider storeProvider;
    public final ActivityComponent self;
    public final SingletonComponent singletonComponent;

    public ActivityComponent(SingletonComponent singletonComponent) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        // Wrapped once through DoubleCheck.provider, so this component's callers share one provider instance.
        this.storeProvider = dagger.internal.DoubleCheck.provider(new RetainedStoreProvider());
    }

    @Override
    public ActivityLevelBuilder activityComponentBuilder() {
        // Passing self ties every activity-level component built here to this retained component
        // and its single lifecycle provider.
        return new ActivityLevelBuilder(singletonComponent, self);
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // storeProvider yields RetainedStoreProvider's lifecycle object, which this cast expects,
        // and repeated calls return that same object.
        return (dagger.hilt.android.ActivityRetainedLifecycle) storeProvider.get();
    }
}
