/*
 * Captures the arguments for FriendsHeaderContent.drawFriendsHeaderContent so that the call can
 * run later as a (Composer, Int) lambda.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ForwardingComposable(
	val enabled: Boolean,
	val width: Int,
	val height: Int,
	val title: String,
	val modifier: Modifier,
	val onClick: () -> Unit,
	val onLongClick: () -> Unit,
	val content: (Any?) -> Unit,
	val changedFlags: Int
) : (Composer, Int) -> Unit {

	override fun invoke(composer: Composer, changed: Int) {
		// The changed argument is not used; the stored changedFlags, with bit 0 set, go through
		// updateChangedFlags instead.
		FriendsHeaderContent.drawFriendsHeaderContent(
		    enabled,
		    width,
		    height,
		    title,
		    modifier,
		    onClick,
		    onLongClick,
		    content,
		    composer,
		    updateChangedFlags(
		        changedFlags or 1
		    )
		)
	}
}
