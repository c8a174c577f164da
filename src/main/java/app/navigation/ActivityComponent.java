package app.navigation;

public final class ActivityComponent extends ComponentBase {
    public final A7.b_2 storeProvider;
    public final ActivityComponent self;
    public final SingletonComponent singletonComponent;

    public ActivityComponent(SingletonComponent singletonComponent) {
        this.self = this;
        this.singletonComponent = singletonComponent;
        // Wrapped once through A7.a_2.a, so this component's callers share one provider instance.
        this.storeProvider = A7.a_2.a(new RetainedStoreProvider());
    }
}
