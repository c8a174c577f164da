/*
 * Composable content for a user's menu. It runs the popup motion with expandedState's current
 * value and a DismissLambda of mode 15 on menuState and expandedState. It places
 * ProfileMenuContent inside as a composable lambda under a fixed key, given the clipboard manager,
 * user, context, text and expanded state.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.platform.ClipboardManager
import app.ui.DranevioMenuPopupMotion
import com.dranevio.messenger.network.User
import kotlin.jvm.functions.Function2

private class UserMenuContent(
    private val expandedState: MutableState<Boolean>,
    private val menuState: MutableState<Any?>,
    private val menuAnchor: ClipboardManager,
    private val user: User,
    private val context: Context,
    private val text: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(changed: Composer, localChanged: Int) {
        // Emits the popup unless the flags' low two bits are exactly 0x2 (no change and no forced
        // run) while the composer is skipping; in that case the whole group is skipped.
        if (localChanged and 0x3 != 0x2 || !changed.skipping) {
            DranevioMenuPopupMotion(
                expanded = expandedState.value,
                onDismiss = DismissLambda(menuState, expandedState, 15),
                composer = changed,
                content = composableLambda(
                    changed,
                    -1876840464,
                    true,
                    ProfileMenuContent(
                        menu = menuAnchor,
                        user = user,
                        context = context,
                        text = text,
                        expandedState = expandedState
                    )
                )
            )
            return
        }
        changed.skipToGroupEnd()
    }
}
