/*
 * Holds three static ComposableLambdaImpl wrappers. Each pairs a fixed int key with a singleton
 * lambda instance, so callers reuse one object instead of allocating a new one.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ChatComposables {

    public static final ComposableLambdaImpl headerLambda = new ComposableLambdaImpl(-2100458313, false, ChatHeaderLambda.INSTANCE);

    public static final ComposableLambdaImpl bodyLambda = new ComposableLambdaImpl(-754070016, false, ChatBodyLambda.INSTANCE);

    public static final ComposableLambdaImpl footerLambda = new ComposableLambdaImpl(-1284286413, false, ChatFooterLambda.INSTANCE);
}
