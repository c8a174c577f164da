/*
 * Builds an action list and hands it to DranevioActionMenu. Items keep a fixed order: first, then
 * second when showSecond is set, then third, then fourth when showFourth is set. The menu
 * therefore holds two to four entries. Each callback is wrapped in a GuardedAction that also
 * receives the shared boolean state.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.chat.ui.ComposeHelpers
import app.chat.ui.GuardedAction
import app.ui.DranevioActionMenu
import app.ui.icons.firstActionIcon
import app.ui.icons.fourthActionIcon
import app.ui.icons.secondActionIcon
import app.ui.icons.secondActionSelectedIcon
import app.ui.icons.thirdActionIcon

@Composable
fun ReactionMenuContent(
    onFirst: () -> Unit,
    showSecond: Boolean,
    secondSelected: Boolean,
    onSecond: () -> Unit,
    onThird: () -> Unit,
    showFourth: Boolean,
    onFourth: () -> Unit,
    state: MutableState<Boolean>,
) {
    val actionMenu = buildList {
        val label = stringResource(2131886236)
        val icon = firstActionIcon
        // Keyed on onFirst, so the wrapper is rebuilt only when a different callback instance
        // arrives.
        val firstAction = remember(onFirst) { GuardedAction(onFirst, state, 10) }
        add(ComposeHelpers.createActionItem(false, label, icon, firstAction))

        // The second action appears only when showSecond is true.
        if (showSecond) {
            // Both label and icon switch on secondSelected, so the same slot shows a selected and
            // an unselected look.
            val label1 = if (secondSelected) stringResource(2131886436) else stringResource(2131886424)
            val icon1 = if (secondSelected) secondActionSelectedIcon else secondActionIcon
            val secondAction = remember(onSecond) { GuardedAction(onSecond, state, 11) }
            add(ComposeHelpers.createActionItem(false, label1, icon1, secondAction))
        }

        val label2 = stringResource(2131886198)
        val icon2 = thirdActionIcon
        val thirdAction = remember(onThird) { GuardedAction(onThird, state, 12) }
        add(ComposeHelpers.createActionItem(false, label2, icon2, thirdAction))

        // With showSecond and showFourth both false, only the first and third actions remain.
        if (showFourth) {
            val label3 = stringResource(2131886234)
            val icon3 = fourthActionIcon
            val fourthAction = remember(onFourth) { GuardedAction(onFourth, state, 13) }
            add(ComposeHelpers.createActionItem(false, label3, icon3, fourthAction))
        }
    }
    // All four wrappers share the same state instance passed in by the caller.
    DranevioActionMenu(actionMenu = actionMenu)
}
