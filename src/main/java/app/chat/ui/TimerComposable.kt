/*
 * Defers a call to DrawerItemsContent.drawDrawerItemsContent with duration, passing changedFlags
 * with bit 0 set instead of the changed argument.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class TimerComposable(
	val duration: Long,
	val changedFlags: Int
) : (Composer, Int) -> Unit {

	override fun invoke(composer: Composer, changed: Int) {
		DrawerItemsContent.drawDrawerItemsContent(duration, composer, updateChangedFlags(changedFlags or 1))
	}
}
