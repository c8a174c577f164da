/*
 * Builds one ComposableLambda around CachedLambdaContentV.INSTANCE at class load, shared by every
 * reader of cachedLambda.
 */
package app.chat.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class CachedLambdaHolderV {
    public static final ComposableLambda cachedLambda = new ComposableLambdaImpl(1209348051, false, CachedLambdaContentV.INSTANCE);
}
