/*
 * Draws a settings card body inside a Column: a bold 14sp heading in titleColor, a 12dp gap, then
 * a horizontally scrolling row with its items 8dp apart. The row's items are built by
 * MemberListSection from all five constructor values.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

final class SettingsCardContent2(
    val titleColor: Color,
    val dividerColor: Color,
    val onClick: () -> Unit,
    val itemsContent: Function1<Any?, Unit>,
    val title: String
) : Function3<ColumnScope, Composer?, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer?, changed: Int) {
        Text(text = stringResource(2131886789), color = titleColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(12.dp))
        // The item builder is remembered with all five values as keys, so it is rebuilt only when
        // one of them changes, not on every recomposition.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), content = remember(itemsContent, title, titleColor, dividerColor, onClick) {
            MemberListSection(titleColor, dividerColor, onClick, itemsContent, title)
        })
    }
}
