/*
 * Content for an AnimatedVisibility block that forwards k and f to showScrollToBottomButtonContent
 * with true and a fixed mask of 48.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

class AnimatedVisibilityContent(val k: Int, val f: () -> Unit) : (AnimatedVisibilityScope, Composer?, Int) -> Unit {
	override fun invoke(visible: AnimatedVisibilityScope, composer: Composer?, changed: Int) {
		showScrollToBottomButtonContent(k, true, f, composer, 48)
	}
}
