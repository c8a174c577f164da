/*
 * Keeps the arguments of a profile stat call so that invoking it calls
 * UserProfileScreen.showProfileStat again with the same values.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Перезапускает отрисовку строки профиля при рекомпозиции
 * с исходными аргументами.
 */
class ScreenRenderLambda(
    val flags: Int,
    val changedFlags: Int,
    val defaultBits: Int,
    val modifier: Modifier,
    val label: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(`$composer`: Composer, `$changed`: Int) {
        // The incoming $changed is ignored. The stored changedFlags, with bit 1 forced on, go
        // through updateChangedFlags instead.
        UserProfileScreen.showProfileStat(flags, label, modifier, `$composer`, updateChangedFlags(changedFlags or 1), defaultBits)
    }
}
