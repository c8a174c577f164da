/*
 * Content lambda that shows showSelectedCount with the stored count and color, passing the stored
 * flags with the lowest bit set through updateChangedFlags.
 */
package app.chat.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class IconContent(
    private val selectedCount: Int, private val changedFlags: Int, private val color: Long
) : Function2<Composer?, Int, Unit> {


    override fun invoke(composer: Composer?, changed: Int) {
        showSelectedCount(
            selectedCount, color, composer, updateChangedFlags(changedFlags or 1)
        )
    }


}
