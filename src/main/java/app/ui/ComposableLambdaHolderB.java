package app.ui;

/**
 * Holds one static ComposableLambdaImpl that wraps TextButtonContent, created once when the class
 * loads.
 */
public abstract class ComposableLambdaHolderB {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl lambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(657036217, false, TextButtonContent.instance);
}
