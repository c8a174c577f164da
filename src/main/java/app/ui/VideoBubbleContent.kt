/*
 * Captures all arguments of a RoundVideoBubble call plus three changed-flag words, so the bubble
 * can be redrawn by invoking this object with a composer. invoke passes the values in declaration
 * order and ignores the incoming int. The first flag word gets its lowest bit set before
 * updateChangedFlags, the second passes through updateChangedFlags unchanged, and the third is
 * forwarded as stored.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class VideoBubbleContent(val kind: Int, val title: String?, val subtitle: String?, val isOwn: Boolean, val progress: Float?, val isUploading: Boolean, val onCancel: Function0<*>, val onRetry: Function0<*>, val isPlaying: Boolean, val isMuted: Boolean, val playbackPosition: Float, val isSelected: Boolean, val scale: Float, val onClick: Function0<*>, val onLongClick: Function0<*>, val onSeek: Function1<*, *>, val onToggleMute: Function0<*>, val onSelect: Function1<*, *>, val modifier: Modifier, val changed2: Int, val changed3: Int, val changed4: Int) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, it: Int) {
        // For example, changed2 8 becomes 9 before updateChangedFlags.
        val changedFlags = updateChangedFlags(changed2 or 1)
        val changedFlags1 = updateChangedFlags(changed3)
        RoundVideoBubble_hCGDo6Y(kind, title, subtitle, isOwn, progress, isUploading, onCancel, onRetry, isPlaying, isMuted, playbackPosition, isSelected, scale, onClick, onLongClick, onSeek, onToggleMute, onSelect, modifier, composer, changedFlags, changedFlags1, changed4)
    }
}
