/*
 * Provides the content of an animated visibility block for the chat date header. It reads
 * dateHeader on each call and draws ChatDateHeader only for a non-null value, so a null header
 * leaves the block empty.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.chat.ui2.ChatComponentsKt

class `DateHeaderVisibilityLambda`(
    private val dateHeader: State<String?>
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override operator fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        val header: String? = dateHeader.value
        if (header != null) {
            ChatComponentsKt.ChatDateHeader(header, composer, 0)
        }
    }
}
