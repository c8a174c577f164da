package app.ui;

public abstract class ComposableLambdaHolderB {
    /**
     * Holds one shared composable lambda instance so each composition reuses it rather than
     * allocating a new one.
     */
    public static final R0.b_2 lambda = new R0.b_2(657036217, TextButtonContent.instance, false);
}
