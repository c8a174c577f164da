/*
 * One function object stands in for five different restart callbacks, and kind selects which
 * composable is called again with the stored flag, callback and change bits. Kinds 0 to 2 treat
 * the callback as a plain action. Kind 3 goes to BackHandler, and any other value goes to
 * PredictiveBackHandler with a suspending callback.
 */
package app.chat.ui

import androidx.activity.BackEventCompat
import androidx.activity.compose.BackHandler
import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.ui2.showScrollToBottomButtonContent
import kotlinx.coroutines.flow.Flow

// Re-invokes one of several composables when its recompose scope restarts.
class DispatchLambda2(
    private val kind: Int,
    private val changed: Int,
    private val flag: Boolean,
    private val callback: Function<*>,
    private val changedBits: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, value: Int) {
        when (kind) {
            // For kinds 0 to 2, changedBits gets its lowest bit set before updateChangedFlags
            // adjusts it for the restarted call.
            0 -> renderChannelCommentsBar(changed, flag, callback as () -> Unit, composer, updateChangedFlags(changedBits or 1))
            1 -> drawMyRequestsHeader(changed, flag, callback as () -> Unit, composer, updateChangedFlags(changedBits or 1))
            2 -> showScrollToBottomButtonContent(changed, flag, callback as () -> Unit, composer, updateChangedFlags(changedBits or 1))
            // For kinds 3 and above, changed is the value ORed with 1 and changedBits is passed
            // unaltered. A callback whose type does not match kind throws ClassCastException.
            3 -> BackHandler(flag, callback as () -> Unit, composer, changed or 1, changedBits)
            else -> PredictiveBackHandler(
                flag,
                callback as suspend (Flow<BackEventCompat>) -> Unit,
                composer,
                changed or 1,
                changedBits
            )
        }
    }
}
