package app.chat.ui2;

public abstract class CachedLambdaHolder {
    /**
     * Single cached lambda wrapper whose key is fixed, so recompositions reuse the same instance.
     */
    public static final R0.b_2 cachedLambda = new R0.b_2(1319424867, CachedLambdaContent.INSTANCE, false);
}
