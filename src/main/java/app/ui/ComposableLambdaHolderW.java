package app.ui;

/**
 * Holds one static ComposableLambdaImpl that wraps RetryButtonContent, created once when the class
 * loads.
 */
public abstract class ComposableLambdaHolderW {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl lambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-430214289, false, RetryButtonContent.INSTANCE);
}
