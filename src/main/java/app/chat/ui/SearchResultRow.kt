/*
 * Renders one clickable search-result row for a lazy list item index. It shows an avatar, the
 * name, an optional @handle and a trailing icon. invoke forwards all four arguments to the body
 * lambda, which reads results by index and closes over the click callback, friend ids and colors.
 */
package app.chat.ui

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.network.SearchResult
import ui.dranevio.DranevioColors
import app.ui.theme.AvatarSize
import app.ui.DranevioAvatar
import app.ui.icons.RowIcons
import kotlin.jvm.functions.Function4

class SearchResultRow(
    private val results: List<SearchResult>,
    private val onResultClick: (SearchResult) -> Unit,
    private val friendIds: Set<Int>,
    private val colors: DranevioColors) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {
  public override fun invoke(
    p0: LazyItemScope,
    p1: Int,
    p2: Composer?,
    p3: Int,
  ) = @Suppress("UNCHECKED_CAST") (body as (LazyItemScope, Int, Composer?, Int) -> Unit)(p0, p1, p2, p3)
  /**
   * The index must be within results. Tapping anywhere on the full-width row reports this result
   * to onResultClick.
   */
  private val body: @Composable LazyItemScope.(Int) -> Unit = { p1 ->
    val it = results[p1]
    Row(
      Modifier.fillMaxWidth().clickable { onResultClick(it) }.padding(horizontal = 16.dp, vertical = 10.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The name falls back in order: display_name, then username, then "?". For example, if
      // display_name is null and username is "x1", the row shows "x1" and then "@x1".
      val displayName = it.display_name ?: it.username ?: "?"
      // The last argument is true only when the result's id is in friendIds.
      DranevioAvatar(displayName, it.avatar_url, AvatarSize.Medium,
      friendIds.contains(it.id))
      Spacer(modifier = Modifier.width(12.dp))
      // Giving this column weight 1 lets it take the leftover width, which pushes the trailing
      // icon to the right edge. Long text is cut to one line with an ellipsis.
      Column(Modifier.weight(1f)) {
        Text(displayName, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
        val username = it.username
        // The handle line appears only when a username is present, so a result with only a display
        // name shows a single line.
        if (username != null) {
            val handle = "@" + it.username
            Text(handle, color = colors.textSecondary,
            fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
      }
      val icon = RowIcons.trailingIcon()
      // A null content description marks the icon as decorative for accessibility services.
      val contentDescription = null
      val modifier = Modifier.size(20.dp)
      val tint = colors.textSecondary
      Icon(icon, contentDescription, modifier, tint)
    }
  }
}
