/*
 * Restarts one of two composables with captured arguments. Id 0 calls CommentsLayer with p2 as a
 * no-argument callback. Any other id calls showSchemeWallpapersSheet with p2 as a one-argument
 * callback.
 */
package app.chat.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer

class `LayerContentLambda`(
    private val p1: Int,
    private val p2: Function<*>,
    private val p3: Int,
    private val id: Int
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer, i: Int) {
        // Bit 1 is ORed into p3 before updateChangedFlags, and the adjusted flags go to whichever
        // composable runs. The incoming i is not used.
        val i1: Int = updateChangedFlags(p3 or 1)
        when (id) {
            0 -> CommentsComposables.CommentsLayer(
                p1,
                p2 as () -> Unit,
                composer,
                i1
            )
            else -> UserProfileScreen.showSchemeWallpapersSheet(
                p1,
                p2 as (Any?) -> Unit,
                composer,
                i1
            )
        }
    }
}
