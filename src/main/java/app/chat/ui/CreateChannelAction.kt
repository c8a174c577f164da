/*
 * Serves as a five-argument callback that turns dialog input into a group or channel creation
 * request on HomeViewModel. It bundles its own fields with the call's arguments into one
 * ChannelCreatedHandler, then picks the view-model call by dialog type.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.HomeViewModel
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/** Создаёт группу или канал из данных, введённых в диалоге. */
private class CreateChannelAction(
    private val type: ChatDialogType,
    private val viewModel: HomeViewModel,
    private val scope: CoroutineScope,
    private val dismissCallback: SoftwareKeyboardController,
    private val onResult: (Any?, Any?, Any?) -> Unit,
    private val context: Context,
    private val stateA: MutableState<String?>,
    private val stateB: MutableState<Boolean>,
) : (String, String, String, Any?, Serializable?) -> Unit {
    override fun invoke(name: String, username: String, description: String, avatar: Any?, onSelected: Serializable?) {
        // The avatar is cast to File? and onSelected to a String callback before both go into the
        // handler.
        @Suppress("UNCHECKED_CAST")
        val handler = ChannelCreatedHandler(
            avatar as File?, scope, dismissCallback, viewModel, onResult, name,
            type, (onSelected as Function1<String, Unit>), context, stateA, stateB
        )
        // Only GROUP takes the group path, where username is not passed; every other type goes to
        // createChannel with it.
        if (type == ChatDialogType.GROUP) {
            viewModel.createGroup(name, description, handler)
        } else {
            viewModel.createChannel(name, username, description, handler)
        }
    }
}
