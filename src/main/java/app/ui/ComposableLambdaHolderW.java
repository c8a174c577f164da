package app.ui;

public abstract class ComposableLambdaHolderW {
    /**
     * Shared composable lambda created once for the class and reused.
     */
    public static final R0.b_2 lambda = new R0.b_2(-430214289, RetryButtonContent.INSTANCE, false);
}
