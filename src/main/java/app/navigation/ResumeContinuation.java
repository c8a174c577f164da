/*
 * Holds the saved state, last result and label of a suspended loadBadges call so that call can be
 * re-entered when it resumes.
 */
package app.navigation;

// Continuation state for SettingsContent.loadBadges.
public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public androidx.compose.runtime.MutableState stateHolder;
    public Object result;
    public int label;

    public ResumeContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the top bit of label, then re-enters loadBadges with two null arguments and this
        // continuation.
        this.label |= 0x80000000;
        return SettingsContent.loadBadges(null, null, this);
    }
}
