/*
 * Hilt's activity component builder: it holds the singleton and retained components given at
 * construction, takes the activity through activity(), and build() creates a ViewModelKeys from
 * the two components.
 */
package app.navigation;

/**
 * Builds the activity component (ViewModelKeys) for one activity under a retained component.
 */
public final class ActivityLevelBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    public final SingletonComponent singletonComponent;
    public final ActivityComponent retainedComponent;
    public android.app.Activity activity;

    public ActivityLevelBuilder(SingletonComponent singletonComponent, ActivityComponent retainedComponent) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public ActivityLevelBuilder activity(android.app.Activity activity) {
        // A null activity fails here with NullPointerException.
        this.activity = dagger.internal.Preconditions.checkNotNull(activity);
        return this;
    }

    @Override
    public ViewModelKeys build() {
        // Throws IllegalStateException when activity() was never called, so activity() must
        // precede build().
        dagger.internal.Preconditions.checkBuilderRequirement(activity, android.app.Activity.class);
        return new ViewModelKeys(singletonComponent, retainedComponent);
    }
}
