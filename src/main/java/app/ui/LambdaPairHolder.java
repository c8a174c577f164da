/*
 * Builds two static ComposableLambdaImpl instances when the class loads: one around an empty
 * two-argument composable and one around an empty three-argument scope content.
 */
package app.ui;

public abstract class LambdaPairHolder {
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl firstLambda;
    public static final androidx.compose.runtime.internal.ComposableLambdaImpl secondLambda;

    static {
        kotlin.jvm.functions.Function2 emptyComposable = EmptyComposableKt.getEmptyComposable();
        firstLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-726840135, false, emptyComposable);
        kotlin.jvm.functions.Function3 emptyScopeContent = EmptyScopeContentKt.getEmptyScopeContent();
        secondLambda = new androidx.compose.runtime.internal.ComposableLambdaImpl(-1983387365, false, emptyScopeContent);
    }
}
