package app.ui;

public abstract class LambdaPairHolder {
    public static final R0.b_2 firstLambda;
    public static final R0.b_2 secondLambda;

    static {
        EmptyComposable emptyComposable = EmptyComposable.INSTANCE;
        firstLambda = new R0.b_2(-726840135, emptyComposable, false);
        EmptyScopeContent emptyScopeContent = EmptyScopeContent.INSTANCE;
        secondLambda = new R0.b_2(-1983387365, emptyScopeContent, false);
    }
}
