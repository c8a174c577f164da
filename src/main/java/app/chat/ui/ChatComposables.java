package app.chat.ui;

import composition.ComposableLambdaImpl;

/**
 * Holds the chat screen's header, body and footer composable lambdas as static singletons.
 */
public abstract class ChatComposables {

    public static final ComposableLambdaImpl headerLambda = new ComposableLambdaImpl(-2100458313, ChatHeaderLambda.INSTANCE, false);

    public static final ComposableLambdaImpl bodyLambda = new ComposableLambdaImpl(-754070016, ChatBodyLambda.INSTANCE, false);

    public static final ComposableLambdaImpl footerLambda = new ComposableLambdaImpl(-1284286413, ChatFooterLambda.INSTANCE, false);
}
