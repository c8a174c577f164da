package app.chat.ui

import androidx.compose.runtime.Composer
import com.dranevio.messenger.network.Post
import kotlin.jvm.functions.Function3

private class CommentsLayerContent(private val post: Post) : Function3<() -> Unit, Composer, Int, Unit> {
    override fun invoke(dismissComments: () -> Unit, composer: Composer, changed: Int) {
        var localChanged = changed
        // Only when the caller has not already given change bits for `dismissComments` does it
        // compare the lambda here: 0x4 marks it changed, 0x2 marks it the same.
        if (localChanged and 0x6 == 0) {
            localChanged = localChanged or if ((composer as Composer).changedInstance(dismissComments)) {
                0x4
            } else {
                0x2
            }
        }
        // Skips the body only when nothing changed and the composer allows skipping; otherwise the
        // layer is drawn.
        if (localChanged and 0x13 != 0x12 || !(composer as Composer).skipping) {
            // Shifting left by 3 moves the lambda's change bits into the second parameter slot of
            // `CommentsLayer`.
            CommentsLayerHost.CommentsLayer(post.id, dismissComments, composer, 0x70 and (localChanged shl 0x3))
            return
        }
        composer.skipToGroupEnd()
    }
}
