/*
 * Player listener that copies the boolean passed to F into the muted state, boxed as a Boolean for
 * Compose readers.
 */
package app.chat.ui2;

import androidx.compose.runtime.MutableState;

public final class MuteStateListener implements androidx.media3.common.Player.Listener {
    public final MutableState muted;

    public MuteStateListener(MutableState mutableState) {
        this.muted = mutableState;
    }

    @Override
    public final void F(boolean z) {
        this.muted.setValue(Boolean.valueOf(z));
    }
}
