/*
 * Draws a small uppercase section header that shows how many items the observed list holds.
 */
package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.dranevio.DranevioColors
import java.util.Locale

class CountHeader(
    private val theme: DranevioColors,
    private val itemsState: State<List<*>>
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (LazyItemScope, Composer, Int) -> Unit)(item, composer, changed)
    /**
     * Reading itemsState.value inside the body makes the header recompose whenever the list
     * changes, with the size passed as the format argument of the resource string; uppercasing
     * uses Locale.ROOT so the text does not depend on the device language, where a Turkish locale
     * would otherwise turn "i" into a dotted capital.
     */
    private val body: @Composable LazyItemScope.() -> Unit = {
        val s = stringResource(0x7F120256, itemsState.value.size)
        val upper = s.uppercase(Locale.ROOT)
        Text(
            text = upper,
            modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 6.dp),
            color = theme.textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
