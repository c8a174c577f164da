/*
 * Replays stored arguments into one of three composables, drawRequestRow,
 * showNotificationToggleRow or showProfilePostsTab, chosen by kind. The Composer passed as the
 * first invoke argument is used for the call. The second invoke argument is ignored.
 */
package app.chat.ui

import androidx.compose.runtime.updateChangedFlags
import com.dranevio.messenger.network.FriendUser
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector

internal class DispatchLambda private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val flag: Boolean,
    private val callback: Any?,
    private val changedBits: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Fixes kind to 1, the notification toggle row, with the icon stored as first and the two
     * strings as second and third.
     */
    constructor(
        first: ImageVector,
        second: String,
        third: String,
        flag: Boolean,
        callback: (Boolean) -> Unit,
        changedBits: Int,
    ) : this(1, first, second, third, flag, callback, changedBits)

    /**
     * The caller picks kind: 0 selects the request row, 1 the toggle row and any other value the
     * posts tab.
     */
    constructor(
        first: Any?,
        flag: Boolean,
        second: Function<*>,
        third: Function<*>,
        callback: Function<*>,
        changedBits: Int,
        kind: Int,
    ) : this(kind, first, second, third, flag, callback, changedBits)

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                val p1 = p1 as Composer?
                val changed = updateChangedFlags(changedBits or 1)
                // On every branch, bit 1 is set on the saved changed flags before they pass
                // through updateChangedFlags.
                drawRequestRow(first as FriendUser, flag, second as () -> Unit, third as () -> Unit, callback as () -> Unit, p1, changed)
            }
            1 -> {
                val p1 = p1 as Composer?
                val changed = updateChangedFlags(changedBits or 1)
                showNotificationToggleRow(first as ImageVector, second as String, third as String, flag, callback as (Boolean) -> Unit, p1, changed)
            }
            else -> {
                val p1 = p1 as Composer?
                val changed = updateChangedFlags(changedBits or 1)
                showProfilePostsTab(
                    first as List<*>, flag,
                    second as (Int) -> Unit, third as (Int) -> Unit, callback as (Int) -> Unit,
                    p1, changed
                )
            }
        }
        // Each branch returns Unit once its composable has been called.
        return Unit
    }
}
