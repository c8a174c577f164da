package app.chat.ui2;

public abstract class ComposeLambdaHolderA {
    /**
     * Cached Compose lambda wrappers. Their keys must stay fixed and unique.
     */
    public static final R0.b_2 cachedLambda0 = new R0.b_2(-1633498754, MakeTextLambda.INSTANCE, false);
    public static final R0.b_2 cachedLambda1;
    public static final R0.b_2 cachedLambda2;
    public static final R0.b_2 cachedLambda3;

    static {
        R0.b_2 valueLambda = new R0.b_2(-1601861632, ValueLambda.INSTANCE, false);
        cachedLambda1 = valueLambda;
        R0.b_2 onResumeLambda = new R0.b_2(-1103990587, OnResumeLambda.INSTANCE, false);
        cachedLambda2 = onResumeLambda;
        cachedLambda3 = new R0.b_2(1059311622, CancelTextLambda.INSTANCE, false);
    }
}
