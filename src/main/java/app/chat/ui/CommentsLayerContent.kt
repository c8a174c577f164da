/*
 * Composable slot content that shows CommentsLayer for the held post's id and passes along the
 * dismiss callback it is given.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.dranevio.messenger.network.Post
import kotlin.jvm.functions.Function3

internal class CommentsLayerContent(private val post: Post) : Function3<() -> Unit, Composer, Int, Unit> {
    private val body: @Composable (() -> Unit) -> Unit = { dismissComments -> CommentsLayer(post.id, dismissComments) }

    override fun invoke(dismissComments: () -> Unit, composer: Composer, changed: Int) {
        var localChanged = changed
        // When the caller left this parameter's change bits unset, they are filled in here: 0x4 if
        // changedInstance reports a different lambda, 0x2 if it is the same one.
        if (localChanged and 0x6 == 0) {
            localChanged = localChanged or if ((composer as Composer).changedInstance(dismissComments)) {
                0x4
            } else {
                0x2
            }
        }
        if (localChanged and 0x13 != 0x12 || !(composer as Composer).skipping) {
            // The lambda's change bits stay in the first parameter slot, where the body takes it.
            @Suppress("UNCHECKED_CAST") (body as (() -> Unit, Composer, Int) -> Unit)(dismissComments, composer, 0x0e and localChanged)
            return
        }
        // Reached only when the masked flags equal 0x12 and the composer is skipping.
        composer.skipToGroupEnd()
    }
}
