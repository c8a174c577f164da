package app.navigation;

/**
 * Each get builds a new w7.h_2.
 */
public final class RetainedStoreProvider implements A7.b_2 {
    @Override
    public final Object get() {
        return new w7.h_2();
    }
}
