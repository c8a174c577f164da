/*
 * Hilt's activity-retained component builder: it keeps the singleton component given at
 * construction, takes a SavedStateHandleHolder through savedStateHandleHolder(), and build()
 * creates an ActivityComponent on the singleton component.
 */
package app.navigation;

/**
 * Builds the activity-retained component (ActivityComponent) that outlives configuration
 * changes.
 */
public final class RetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public final SingletonComponent singletonComponent;
    public dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

    public RetainedComponentBuilder(SingletonComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    @Override
    public RetainedComponentBuilder savedStateHandleHolder(dagger.hilt.android.internal.managers.SavedStateHandleHolder holder) {
        // A null holder fails here with NullPointerException.
        this.savedStateHandleHolder = dagger.internal.Preconditions.checkNotNull(holder);
        return this;
    }

    @Override
    public ActivityComponent build() {
        // Throws IllegalStateException when no holder was set, so savedStateHandleHolder() must
        // precede build().
        dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandleHolder, dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
        return new ActivityComponent(singletonComponent);
    }
}
