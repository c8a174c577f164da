package app.chat.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import app.ui.DranevioComponents
import com.dranevio.messenger.network.User
import kotlin.jvm.functions.Function2

private class UserMenuContent(
    private val expandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val menuState: androidx.compose.runtime.MutableState<Any?>,
    private val menuAnchor: v1.o0_2,
    private val user: User,
    private val context: Context,
    private val text: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(changed: Composer, localChanged: Int) {
        // Recomposes the popup unless skipping is allowed; the menu body is wrapped as composable
        // content under a fixed key.
        if (localChanged and 0x3 != 0x2 || !(changed as ComposerImpl).E()) {
            DranevioComponents.DranevioMenuPopupMotion(
                expanded = expandedState.value,
                onDismiss = DismissLambda(menuState, expandedState, 15),
                composer = changed,
                content = R0.c_2.b(
                    changed,
                    -1876840464,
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
        changed.R()
    }
}
