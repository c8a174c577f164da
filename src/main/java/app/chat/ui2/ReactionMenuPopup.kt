/*
 * Shows the action menu inside DranevioMenuPopupMotion, with visibility read from visibleState.
 * The same visibleState is handed to the menu content as its guard state. The dismiss handler
 * combines both states.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.ui.DismissLambda
import app.ui.DranevioMenuPopupMotion

@Composable
private fun ReactionMenuPopup(
    visibleState: MutableState<Boolean>,
    otherState: MutableState<Boolean>,
    onFirst: () -> Unit,
    showSecond: Boolean,
    secondSelected: Boolean,
    onSecond: () -> Unit,
    onThird: () -> Unit,
    showFourth: Boolean,
    onFourth: () -> Unit,
) {
    val visible = visibleState.value
    // Remembered without keys, so it is created once and keeps the first state instances it
    // received.
    val onDismiss = remember { DismissLambda(otherState, visibleState, 23) }
    DranevioMenuPopupMotion(visible, onDismiss, content = {
        ReactionMenuContent(
            onFirst,
            showSecond,
            secondSelected,
            onSecond,
            onThird,
            showFourth,
            onFourth,
            visibleState,
        )
    })
}
