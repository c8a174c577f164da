/*
 * Creates four ComposableLambda instances once, at class initialization, wrapping MakeTextLambda,
 * ValueLambda, OnResumeLambda and CancelTextLambda, so readers reuse them instead of allocating
 * new ones.
 */
package app.chat.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposeLambdaHolderA {
    public static final ComposableLambda cachedLambda0 = new ComposableLambdaImpl(-1633498754, false, MakeTextLambda.INSTANCE);
    public static final ComposableLambda cachedLambda1;
    public static final ComposableLambda cachedLambda2;
    public static final ComposableLambda cachedLambda3;

    static {
        ComposableLambda valueLambda = new ComposableLambdaImpl(-1601861632, false, ValueLambda.INSTANCE);
        cachedLambda1 = valueLambda;
        ComposableLambda onResumeLambda = new ComposableLambdaImpl(-1103990587, false, OnResumeLambda.INSTANCE);
        cachedLambda2 = onResumeLambda;
        cachedLambda3 = new ComposableLambdaImpl(1059311622, false, CancelTextLambda.INSTANCE);
    }
}
