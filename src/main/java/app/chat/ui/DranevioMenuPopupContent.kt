package app.chat.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.DranevioMenuPopupMotion
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope

@Composable
private fun DranevioMenuPopupContent(
    menuVisible: MutableState<Boolean>,
    menuTarget: MutableState<Any?>,
    isOwn: Boolean,
    scope: CoroutineScope,
    tokenManager: TokenManager,
    context: Context,
    title: String,
    message: String,
    label: String,
    editTarget: MutableState<Any?>,
    replyTarget: MutableState<Any?>,
    forwardTarget: MutableState<Any?>,
    deleteTarget: MutableState<Any?>,
) {
    // The dismiss lambda is remembered so the same instance is handed to DranevioMenuPopupMotion on
    // every recomposition; it reads the state holders only when called, so it always sees current
    // values.
    val onDismiss = remember {
        {
            // The target is cleared before the menu is hidden, so nothing reads a stale target
            // once the menu closes.
            menuTarget.value = null
            menuVisible.value = false
        }
    }
    DranevioMenuPopupMotion(menuVisible.value, onDismiss) {
        // menuVisible is passed on so the items can close the menu themselves after setting an
        // edit, reply, forward or delete target.
        DranevioMenuItems(
            isOwn,
            scope,
            tokenManager,
            context,
            title,
            message,
            label,
            menuVisible,
            editTarget,
            replyTarget,
            forwardTarget,
            deleteTarget,
        )
    }
}
