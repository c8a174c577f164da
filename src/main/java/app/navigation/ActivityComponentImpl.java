package app.navigation;

/**
 * The activity-level component as the activity sees it: the view model keys it can build and
 * the singleton and activity-retained components those view models come from.
 */
public abstract class ActivityComponentImpl {
    public final SingletonComponent singletonComponent;
    public final ActivityComponent retainedComponent;

    /**
     * Both components are fixed for this component's life; the view models listed by a() are built
     * from them.
     */
    protected ActivityComponentImpl(SingletonComponent singletonComponent, ActivityComponent retainedComponent) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
    }

    /**
     * The keys of the view models this graph builds, each mapped to true (HiltViewModelFactory's
     * key map).
     */
    public abstract java.util.Map<Class<?>, Boolean> a();
}
