package app.chat.ui;

import composition.ComposableLambdaImpl;

/**
 * Static composable lambda singletons used by message UI.
 */
public abstract class MessageComposables {

    public static final ComposableLambdaImpl lambdaOne = new ComposableLambdaImpl(10115844, MessageLambdaOne.INSTANCE, false);

    public static final ComposableLambdaImpl lambdaTwo = new ComposableLambdaImpl(255923718, MessageLambdaTwo.INSTANCE, false);

    public static final ComposableLambdaImpl lambdaThree = new ComposableLambdaImpl(-52816373, MessageLambdaThree.INSTANCE, false);

    public static final ComposableLambdaImpl lambdaFour = new ComposableLambdaImpl(354296312, MessageLambdaFour.INSTANCE, false);

    public static final ComposableLambdaImpl lambdaFive = new ComposableLambdaImpl(717762810, MessageLambdaFive.INSTANCE, false);

    public static final ComposableLambdaImpl lambdaSix = new ComposableLambdaImpl(1685488383, MessageLambdaSix.INSTANCE, false);
}
