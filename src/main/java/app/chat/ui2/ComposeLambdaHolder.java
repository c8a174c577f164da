/*
 * Creates four ComposableLambda instances once, at class initialization, wrapping
 * ChatLimitActionLambda, TextButtonLabelLambda, TitleLambda and SubtextThemeLambda, so readers
 * reuse them instead of allocating new ones.
 */
package app.chat.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposeLambdaHolder {
    public static final ComposableLambda cachedLambda0 = new ComposableLambdaImpl(-501881821, false, ChatLimitActionLambda.INSTANCE);
    public static final ComposableLambda cachedLambda1;
    public static final ComposableLambda cachedLambda2;
    public static final ComposableLambda cachedLambda3;

    static {
        ComposableLambda textButtonLabel = new ComposableLambdaImpl(-1820013983, false, TextButtonLabelLambda.INSTANCE);
        cachedLambda1 = textButtonLabel;
        ComposableLambda title = new ComposableLambdaImpl(-1578259076, false, TitleLambda.INSTANCE);
        cachedLambda2 = title;
        cachedLambda3 = new ComposableLambdaImpl(2057642139, false, SubtextThemeLambda.INSTANCE);
    }
}
