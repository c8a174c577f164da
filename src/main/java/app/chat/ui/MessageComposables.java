/*
 * Holds six static ComposableLambdaImpl wrappers, each binding a fixed int key to a singleton
 * lambda instance from the MessageLambda classes. Because the fields are static final, each
 * wrapper is created once when the class loads and is shared by every caller.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class MessageComposables {

    public static final ComposableLambdaImpl lambdaOne = new ComposableLambdaImpl(10115844, false, MessageLambdaOne.INSTANCE);

    public static final ComposableLambdaImpl lambdaTwo = new ComposableLambdaImpl(255923718, false, MessageLambdaTwo.INSTANCE);

    public static final ComposableLambdaImpl lambdaThree = new ComposableLambdaImpl(-52816373, false, MessageLambdaThree.INSTANCE);

    public static final ComposableLambdaImpl lambdaFour = new ComposableLambdaImpl(354296312, false, MessageLambdaFour.INSTANCE);

    public static final ComposableLambdaImpl lambdaFive = new ComposableLambdaImpl(717762810, false, MessageLambdaFive.INSTANCE);

    public static final ComposableLambdaImpl lambdaSix = new ComposableLambdaImpl(1685488383, false, MessageLambdaSix.INSTANCE);
}
