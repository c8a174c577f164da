package app.chat.ui2

import android.content.Context
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import app.media.ChatItem

/**
 * Populates a lazy grid's [LazyGridScope].
 *
 * Each entry renders as a full-width header item followed by one grid item per element of
 * its list.
 *
 * @param entries      Header-items pairs to render.
 * @param titleText    Header string.
 * @param subtitleText Header string.
 * @param publisherText Header string.
 * @param yearText     Header string.
 * @param languageText Header string.
 * @param genreText    Header string.
 * @param isbnText     Header string.
 * @param seriesText   Header string.
 * @param labelText    Header string.
 * @param context      Context passed to each header.
 * @param onItemClick  Click callback passed to each header.
 * @param sortOrder    String passed to each header.
 * @param showLabels   Passed to each grid item.
 * @param onLoaded     Callback passed to each grid item.
 */
internal fun gridContent(
  entries: List<Pair<ChatItem, List<ChatItem>>>,
  titleText: String,
  subtitleText: String,
  publisherText: String,
  yearText: String,
  languageText: String,
  genreText: String,
  isbnText: String,
  seriesText: String,
  labelText: String,
  context: Context,
  onItemClick: () -> Unit,
  sortOrder: String,
  showLabels: Boolean,
  onLoaded: Function1<Any, Unit>
): LazyGridScope.() -> Unit {
  return {
    // An entry with an empty list still renders its header. An empty entries list produces an
    // empty grid.
    for ((sectionItem, section) in entries) {
      // maxLineSpan makes the header fill its whole row, so each section's items start on a fresh
      // row beneath it.
      item(span = { GridItemSpan(maxLineSpan) }) {
        SectionHeader(
          sectionItem,
          titleText,
          subtitleText,
          publisherText,
          yearText,
          languageText,
          genreText,
          isbnText,
          seriesText,
          labelText,
          context,
          onItemClick,
          sortOrder
        )
      }
      // Lazy grid keys must be unique across the whole grid, including across sections. A
      // duplicate key throws at runtime, so the section item is part of each key.
      items(section, key = { sectionItemKey(sectionItem, it) }) { entry ->
        GridItemCard(entry, showLabels, onLoaded)
      }
    }
  }
}
