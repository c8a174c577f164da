/*
 * Shows the post actions menu inside an animated popup whose visibility follows isMenuExpanded.
 * The menu items receive the post, every action callback, the ClipboardManager passed as
 * positionProvider, and isMenuExpanded.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ClipboardManager
import app.ui.DranevioMenuPopupMotion
import com.dranevio.messenger.network.Post

@Composable
fun PostMenuComposable(
	isMenuExpanded: MutableState<Boolean>,
	menuPosition: MutableState<Offset>,
	onLike: () -> Unit,
	post: Post,
	onShare: () -> Unit,
	onDelete: () -> Unit,
	positionProvider: ClipboardManager,
	onReport: () -> Unit,
	onEditPost: () -> Unit
) {
	// Keyless remember builds the dismiss action once, so it keeps the menuPosition and
	// isMenuExpanded objects that were passed in first.
	DranevioMenuPopupMotion(expanded = isMenuExpanded.value, onDismissRequest = remember { MenuStateAction(menuPosition, isMenuExpanded, 9) }) {
		PostActionsMenu(onLike, post, onShare, onDelete, positionProvider, onReport, onEditPost, isMenuExpanded)
	}
}
