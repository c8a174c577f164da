/*
 * Composes a popup menu whose visibility follows menuVisible. It remembers a dismiss callback
 * built from the two visibility states and fills the popup with menu content built from the
 * clipboard manager, link, context and onDismiss.
 */
package app.chat.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import app.ui.DranevioMenuPopupMotion

class ClipboardMenuLambda(
    val menuVisible: MutableState<Boolean>,
    val menuVisibleState: MutableState<Boolean>,
    val clipboardManager: ClipboardManager,
    val link: String,
    val context: Context,
    val onDismiss: () -> Unit
) : (Composer, Int) -> Unit {
    public override operator fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Reading the state's value during composition subscribes this group to it, so toggling
        // menuVisible recomposes the popup.
        val expanded = menuVisible.value
        composer.startReplaceableGroup(-682581533)
        var remembered = composer.rememberedValue()
        // The dismiss callback is created only on the first composition and reused afterwards;
        // later changes to the two state objects do not rebuild it.
        if (remembered == Composer.Empty) {
            remembered = DismissLambda(menuVisibleState, menuVisible, 13)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onDismissRequest = remembered as () -> Unit
        composer.endReplaceableGroup()

        DranevioMenuPopupMotion(
            expanded,
            onDismissRequest,
            0.0f,
            0.0f,
            0,
            composableLambda(
                composer,
                1042267342,
                true,
                ActionMenuContent3(clipboardManager, link, context, onDismiss, menuVisible)
            ),
            composer,
            196656,
            28
        )
    }
}
