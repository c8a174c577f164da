/*
 * Builds one ComposableLambda around CachedLambdaContent.INSTANCE at class load, shared by every
 * reader of cachedLambda.
 */
package app.chat.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class CachedLambdaHolder {
    public static final ComposableLambda cachedLambda = new ComposableLambdaImpl(1319424867, false, CachedLambdaContent.INSTANCE);
}
