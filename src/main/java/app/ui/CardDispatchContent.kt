/*
 * Replays one of three card-style composables with a stored modifier, content lambda and changed
 * flags, chosen by kind: 0 calls AuthCard, 1 calls SettingsCard and any other value calls
 * SharedTransitionLayout. Every branch sets the lowest bit of the first flag word before
 * updateChangedFlags and passes the second word as stored.
 */
package app.ui

import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class CardDispatchContent(val modifier: Modifier, val items: Function3<*, *, *, *>, val changed: Int, val changed2: Int, val kind: Int) :
    Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, n: Int) {
        // kind is fixed at construction, so a given instance always redraws the same card type.
        when (kind) {
            0 -> {
                val cur = updateChangedFlags(changed or 1)
                FormComponentsKt.AuthCard(modifier, items, composer, cur, changed2)
            }
            1 -> {
                val cur = updateChangedFlags(changed or 1)
                ComponentsKt.SettingsCard(modifier, items, composer, cur, changed2)
            }
            else -> {
                val cur = updateChangedFlags(changed or 1)
                SharedTransitionLayout(modifier, items, composer, cur, changed2)
            }
        }
    }
}
