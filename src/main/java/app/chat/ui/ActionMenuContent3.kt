/*
 * Builds a three-entry action menu for one link string: two entries copy text derived from it to
 * the clipboard, and the third runs a caller-supplied action, with all three callbacks sharing one
 * boolean state.
 */
package app.chat.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.ui.DranevioActionMenu
import com.composables.icons.lucide.Copy
import com.composables.icons.lucide.Link
import com.composables.icons.lucide.Lucide

class ActionMenuContent3(
    private val clipboardManager: ClipboardManager,
    private val link: String,
    private val context: Context,
    private val action: () -> Unit,
    private val menuState: MutableState<Boolean>
) : (Composer, Int) -> Unit {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        val copyLabel = stringResource(0x7F1202CA)
        val copyIcon = Lucide.Copy
        // Keyed on the clipboard, link and context, so one callback object lasts across
        // recompositions until any of them changes; kind 0 selects the username branch of
        // CopyToClipboardAction.
        val copyAction = remember(clipboardManager, link, context) {
            CopyToClipboardAction(clipboardManager, link, context, menuState, 0)
        }
        val item1 = ComposeHelpers.createActionItem(false, copyLabel, copyIcon, copyAction)

        val linkLabel = stringResource(0x7F1202C9)
        val linkIcon = Lucide.Link
        // Kind 1 selects the branch that copies a link built from the same string.
        val linkAction = remember(clipboardManager, link, context) {
            CopyToClipboardAction(clipboardManager, link, context, menuState, 1)
        }
        val item2 = ComposeHelpers.createActionItem(false, linkLabel, linkIcon, linkAction)

        val extraLabel = stringResource(0x7F1202CF)
        val extraIcon = com.google.crypto.tink.shaded.protobuf.o0_2.x()
        // Keyed only on action, so a new wrapper is built when the caller supplies a different
        // lambda.
        val extraAction = remember(action) {
            GuardedAction(action, menuState, 9)
        }
        val item3 = ComposeHelpers.createActionItem(false, extraLabel, extraIcon, extraAction)

        DranevioActionMenu(items = listOf(item1, item2, item3))
    }
}
