package app.ui;

/**
 * Holds one static ComposableLambdaImpl that wraps TextButtonContent2, created once when the class
 * loads.
 */
public abstract class ComposableLambdaHolderU {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl lambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(1294920451, false, TextButtonContent2.INSTANCE);
}
