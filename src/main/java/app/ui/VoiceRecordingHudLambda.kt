/*
 * Holds the arguments of one VoiceRecordingHud call and replays that call with a given Composer,
 * so the HUD can be recomposed on its own.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class VoiceRecordingHudLambda(
    private val visible: Boolean,
    private val startTime: Long,
    private val waveform: List<Float>,
    private val active: Boolean,
    private val enabled: Boolean,
    private val onStop: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val changed1: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * The stored first flag word gets its lowest bit set before passing through
     * updateChangedFlags, and the second word is passed unchanged.
     */
    override fun invoke(composer: Composer, flags: Int) {
        VoiceRecordingHud(
            visible,
            startTime,
            waveform,
            active,
            enabled,
            onStop,
            modifier,
            composer,
            updateChangedFlags(changed or 1),
            changed1,
        )
    }
}
