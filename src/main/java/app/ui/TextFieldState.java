/*
 * Mutable holder for a text field's change and submit callbacks, plus a flag that suppresses
 * change reports.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class TextFieldState {
    public Function1 onValueChange;
    public Function1 onSubmit;
    public boolean suppressCallback;
}
