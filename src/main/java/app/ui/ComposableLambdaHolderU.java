package app.ui;

public abstract class ComposableLambdaHolderU {
    /**
     * Shared composable lambda created once for the class and reused.
     */
    public static final R0.b_2 lambda = new R0.b_2(1294920451, TextButtonContent2.INSTANCE, false);
}
