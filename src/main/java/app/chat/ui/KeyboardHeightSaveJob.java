/*
 * Records the measured IME height as the keyboard height. It acts only when the captured pixel
 * height is positive and the input mode is KEYBOARD, and it converts that height to dp, capped at
 * 280. While the keyboard is reported visible, it stores the dp value in $keyboardHeight and the
 * raw pixel value in shared preferences under $storageKey. The two stores therefore hold different
 * units: dp in state, pixels in preferences.
 */
package app.chat.ui;

import android.content.SharedPreferences;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.ranges.RangesKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.Dp;

public final class KeyboardHeightSaveJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Pixel height captured when the job was built; each launch works from this value, not from a
     * live reading.
     */
    public final int $capturedImeHeight;
    public final MutableState<InputMode> $inputMode$delegate;
    public final MutableState<Dp> $keyboardHeight;
    public final MutableState<Boolean> $keyboardVisible$delegate;
    public final Density $rawDensity;
    public final SharedPreferences $sharedPrefs;
    public final String $storageKey;

    public KeyboardHeightSaveJob(int i, Density density, SharedPreferences sharedPreferences, String str, MutableState<InputMode> mutableState, MutableState<Boolean> mutableState2, MutableState<Dp> mutableState3, Continuation continuation) {
        super(2, continuation);
        this.$capturedImeHeight = i;
        this.$rawDensity = density;
        this.$sharedPrefs = sharedPreferences;
        this.$storageKey = str;
        this.$inputMode$delegate = mutableState;
        this.$keyboardVisible$delegate = mutableState2;
        this.$keyboardHeight = mutableState3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new KeyboardHeightSaveJob(this.$capturedImeHeight, this.$rawDensity, this.$sharedPrefs, this.$storageKey, this.$inputMode$delegate, this.$keyboardVisible$delegate, this.$keyboardHeight, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((KeyboardHeightSaveJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        int i = this.$capturedImeHeight;
        // A zero or negative height, or any input mode other than KEYBOARD, writes nothing.
        if (i > 0 && this.$inputMode$delegate.getValue() == InputMode.KEYBOARD) {
            // Keyboard height in dp, capped at 280
            float height = RangesKt.coerceAtMost(this.$rawDensity.toDp(i), 280);
            // Both the state and the preference are written only while the keyboard is reported
            // visible.
            if (this.$keyboardVisible$delegate.getValue().booleanValue()) {
                // Example: at density 2.0, a height of 700 px gives 350 dp, which the cap lowers
                // to 280 dp for the state.
                this.$keyboardHeight.setValue(new Dp(height));
                // The uncapped pixel value is saved, so the 280 cap applies only to the state;
                // apply commits the edit asynchronously.
                this.$sharedPrefs.edit().putInt(this.$storageKey, i).apply();
            }
        }
        return Unit.INSTANCE;
    }
}
