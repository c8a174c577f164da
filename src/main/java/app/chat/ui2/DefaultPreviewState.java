package app.chat.ui2;

public abstract class DefaultPreviewState {
    /**
     * Shared static default for preview state, built once when the class loads.
     */
    public static final J0.E_2 defaultState = new J0.E_2(J0.d0_2.T, ComposerEmptyValue.INSTANCE);
}
