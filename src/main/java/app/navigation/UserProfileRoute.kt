/*
 * Renders a user profile layer. It passes the activity's token manager and callbacks to
 * UserProfileLayer. The same layer list is used for opening post comments.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.chat.ui.UserProfileLayer
import app.media.LayerList
import app.messenger.glue.MessengerCallback
import com.dranevio.messenger.MainActivity

class UserProfileRoute(private val userId: Int, private val activity: MainActivity, private val onDismiss: (Int, String?, String?) -> Unit, private val layerList: LayerList) {
    @Composable
    operator fun invoke(dismiss: () -> Unit) {
        val action = this.activity.tokenManager
        // Rebuilt only when the dismiss action or the outer callback changes.
        val callback2 = remember(dismiss, this.onDismiss) { MessengerCallback(dismiss, 17, this.onDismiss) }
        // Variant 0 shows comments through PostCommentsContent.
        val callback3 = remember(this.layerList) { PostCommentsItem(this.layerList, 0) }
        UserProfileLayer(this.userId, action, dismiss, callback2, callback3)
    }
}
