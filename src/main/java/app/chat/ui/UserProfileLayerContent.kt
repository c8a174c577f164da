/*
 * Holds every argument of a UserProfileLayer call in a function object taking a Composer, so the
 * same call can be run again later.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dranevio.messenger.network.TokenManager

class UserProfileLayerContent(
    private val userId: Int,
    private val tokenManager: TokenManager,
    private val onBack: () -> Unit,
    private val onMessage: Function1<String, Unit>,
    private val onUserSelected: Function1<String, Unit>,
    private val anchorId: Int?,
    private val changed: Int,
    private val defaults: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // The stored changed flags are ORed with 1 and passed through updateChangedFlags; defaults
        // is passed as stored.
        UserProfileLayer(
            userId, tokenManager, onBack, onMessage, onUserSelected, anchorId,
            composer, updateChangedFlags(changed or 1), defaults
        )
    }
}
