/*
 * ContentObserver that resets the gallery picker's four Compose states whenever the observed
 * content changes, by calling GalleryPickerKt.resetPicker. The Handler given to the constructor
 * selects the thread on which onChange is delivered.
 */
package app.chat.ui2;

import android.database.ContentObserver;
import android.os.Handler;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

public final class SettingsObserver extends ContentObserver {
    public final MutableState targetState;
    public final MutableIntState targetSetter;
    public final MutableState flagState;
    public final MutableIntState flagSetter;

    public SettingsObserver(MutableState mutableState, MutableIntState counterState, MutableState mutableState2, MutableIntState counterState2, Handler handler) {
        super(handler);
        this.targetState = mutableState;
        this.targetSetter = counterState;
        this.flagState = mutableState2;
        this.flagSetter = counterState2;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z) {
        GalleryPickerKt.resetPicker(this.targetState, this.targetSetter, this.flagState, this.flagSetter);
    }
}
