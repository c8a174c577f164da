package app.chat.ui2;

/**
 * Creates the Compose lambda wrappers once and keeps them static. The integer keys must stay
 * stable and must not be shared with other wrappers.
 */
public abstract class ComposeLambdaHolder {
    public static final R0.b_2 cachedLambda0 = new R0.b_2(-501881821, ChatLimitActionLambda.INSTANCE, false);
    public static final R0.b_2 cachedLambda1;
    public static final R0.b_2 cachedLambda2;
    public static final R0.b_2 cachedLambda3;

    static {
        R0.b_2 textButtonLabel = new R0.b_2(-1820013983, TextButtonLabelLambda.INSTANCE, false);
        cachedLambda1 = textButtonLabel;
        R0.b_2 title = new R0.b_2(-1578259076, TitleLambda.INSTANCE, false);
        cachedLambda2 = title;
        cachedLambda3 = new R0.b_2(2057642139, SubtextThemeLambda.INSTANCE, false);
    }
}
