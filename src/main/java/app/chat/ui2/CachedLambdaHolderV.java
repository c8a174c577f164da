package app.chat.ui2;

public abstract class CachedLambdaHolderV {
    public static final R0.b_2 cachedLambda = new R0.b_2(1209348051, CachedLambdaContentV.INSTANCE, false);
}
