package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

/**
 * Recompose callback that calls `recordingWaveform` again with the same
 * `items`, `tint`, `modifier` and default mask.
 */
private class ListSectionLambda(private val items: List<Any?>, private val tint: Long, private val modifier: Modifier, private val changed: Int, private val defaultsMask: Int, private val kind: Int) : (Composer, Int) -> Unit {
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        // The low bit is always set on the changed flags before they are passed back, while the
        // flags handed to invoke are ignored.
        VoiceRecorderScreens.recordingWaveform(
            items,
            tint,
            modifier,
            composer,
            updateChangedFlags(changed or 0b1),
            defaultsMask,
        )
    }
}
