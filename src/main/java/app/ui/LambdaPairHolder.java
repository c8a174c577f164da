package app.ui;

public abstract class LambdaPairHolder {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl firstLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl secondLambda;

    static {
        EmptyComposable emptyComposable = EmptyComposable.INSTANCE;
        firstLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-726840135, false, emptyComposable);
        EmptyScopeContent emptyScopeContent = EmptyScopeContent.INSTANCE;
        secondLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1983387365, false, emptyScopeContent);
    }
}
