/*
 * Builds an emoji picker sheet: a scrollable row of category tabs, a lazily loaded grid of
 * category sections, and a floating backspace button. Sections come from the stored recent emojis
 * plus the full emoji list filtered by category, and empty categories are dropped. A map from each
 * remaining category to its header's grid index links the two views: tapping a tab scrolls the
 * grid to that header, and scrolling the grid updates which tab is highlighted. Until the emoji
 * sheets are preloaded, a spinner stands in place of the grid and the backspace button is hidden.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import com.composables.icons.lucide.Apple
import com.composables.icons.lucide.Clock
import com.composables.icons.lucide.Delete
import com.composables.icons.lucide.Flag
import com.composables.icons.lucide.Gamepad2
import com.composables.icons.lucide.Hash
import com.composables.icons.lucide.Lightbulb
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.PawPrint
import com.composables.icons.lucide.Plane
import com.composables.icons.lucide.Smile
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.media.EmojiCategory
import app.media.EmojiItem
import app.media.allEmojis
import app.media.draw
import app.media.emojiSheetCache
import app.media.preloadEmojiSheets
import app.media.supportsAnimatedLayoutMotion
import app.recents.addRecentEmoji
import app.recents.loadRecentEmojis
import kotlinx.coroutines.launch

/**
 * Square cell that draws one emoji on a 30dp canvas. A tap gives haptic feedback and then runs the
 * most recent onClick passed in.
 */
@Composable private fun EmojiCell(emoji: EmojiItem, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val cxt = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Created once for each cell instance and handed to every draw call, so redraws do not
    // allocate a new Paint.
    val paint = remember { Paint().apply { isFilterBitmap = true; isAntiAlias = true } } // reuse
    // Lets the long-running tap detector call the newest onClick without restarting the
    // pointerInput block.
    val currentOnClick by rememberUpdatedState(onClick)
    Box(
        modifier.aspectRatio(1f).pointerInput(emoji.code) {
            detectTapGestures(onTap = {
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                currentOnClick()
            })
        },
        Alignment.Center
    ) {
        Canvas(Modifier.size(30.dp)) { emoji.draw(cxt, this, paint) }
    }
}

/**
 * Recent emojis are reloaded only when recentsVersion changes. Picking an emoji calls
 * onRecentsChanged before onPick. onBackspace runs inside the sheet's coroutine scope.
 */
@Composable fun EmojiPickerSheet(
    height: Dp,
    recentsVersion: Int = 0,
    onRecentsChanged: () -> Unit = {},
    onPick: (EmojiItem) -> Unit,
    onBackspace: () -> Unit = {},
) {
    val context = LocalContext.current
    // Starts as true when sheet 0 is already cached, so reopening the sheet shows the grid right
    // away with no spinner frame.
    var loaded by remember { mutableStateOf(emojiSheetCache[0] != null) }
    var selectedCategory by remember { mutableStateOf(EmojiCategory.RECENT) }
    val recentLabel = stringResource(R.string.emoji_category_recent)
    val smileysLabel = stringResource(R.string.emoji_category_smileys)
    val natureLabel = stringResource(R.string.emoji_category_nature)
    val foodLabel = stringResource(R.string.emoji_category_food)
    val activitiesLabel = stringResource(R.string.emoji_category_activities)
    val travelLabel = stringResource(R.string.emoji_category_travel)
    val objectsLabel = stringResource(R.string.emoji_category_objects)
    val symbolsLabel = stringResource(R.string.emoji_category_symbols)
    val flagsLabel = stringResource(R.string.emoji_category_flags)
    val fallbackLabel = stringResource(R.string.emoji_category_other)
    val deleteLabel = stringResource(R.string.emoji_delete)
    // Runs once while the sheet stays in composition. It sets loaded after the preload returns,
    // even if loaded was already true.
    LaunchedEffect(Unit) {
        preloadEmojiSheets(context)
        loaded = true
    }
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    val animateItems = supportsAnimatedLayoutMotion()
    // Enum order is kept here. Both ordinal-based `when` blocks below assume this order.
    val categories = remember { EmojiCategory.values().toList() }
    // Rebuilt only when recentsVersion changes, so a new recent emoji appears only after the
    // caller bumps it. Categories with no emojis, such as an empty RECENT, are filtered out, so
    // they get no header and no grid index.
    val sections = remember(recentsVersion) {
        categories.map { category ->
            category to if (category == EmojiCategory.RECENT) {
                loadRecentEmojis(context)
            } else {
                allEmojis.filter { it.category == category }
            }
        }.filter { it.second.isNotEmpty() }
    }
    // grid index of each section's header item
    val sectionStart = remember(sections) {
        // Each section takes one header item plus one item per emoji. For example, 3 recents and
        // 100 smileys give RECENT→0, SMILEYS→4, and the next section→105. LinkedHashMap keeps
        // section order, which the lastOrNull search below depends on.
        val map = LinkedHashMap<EmojiCategory, Int>()
        var index = 0
        for ((category, emojis) in sections) {
            map[category] = index
            index = index + 1 + emojis.size
        }
        map
    }
    val haptic = LocalHapticFeedback.current
    Box(Modifier.fillMaxWidth().height(height).background(MaterialTheme.colorScheme.surface)) {
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                for (category in categories) {
                    // A category with no section gets a dimmed icon and no click handler.
                    val hasEmojis = sections.any { it.first == category }
                    // The icon is picked by the category's position in the enum. Any position past
                    // 8 falls back to the smiley icon.
                    val icon: ImageVector = when (category.ordinal) {
                        0 -> Lucide.Clock
                        1 -> Lucide.Smile
                        2 -> Lucide.PawPrint
                        3 -> Lucide.Apple
                        4 -> Lucide.Gamepad2
                        5 -> Lucide.Plane
                        6 -> Lucide.Lightbulb
                        7 -> Lucide.Hash
                        8 -> Lucide.Flag
                        else -> Lucide.Smile
                    }
                    Box(
                        Modifier.size(40.dp).clip(CircleShape)
                            .background(
                                if (selectedCategory == category) MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                                else Color.Transparent
                            )
                            .then(
                                if (hasEmojis) Modifier.clickable {
                                    // The highlight changes right away. During the animated
                                    // scroll, the visible-index effect below may briefly highlight
                                    // the sections passed on the way.
                                    selectedCategory = category
                                    // This can be null only for a category missing from sections,
                                    // and those tabs are not clickable.
                                    val index = sectionStart[category]
                                    if (index != null) scope.launch { gridState.animateScrollToItem(index) }
                                } else Modifier
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            icon,
                            null,
                            Modifier.size(20.dp),
                            tint = if (selectedCategory == category) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = if (hasEmojis) 1f else 0.3f)
                        )
                    }
                }
            }
            // The tab row stays visible while loading; only the grid area shows the spinner.
            if (!loaded) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary, strokeWidth = 3.dp)
                }
            } else {
                // Adaptive 44dp fits as many columns as the width allows. For example, 360dp minus
                // 16dp of horizontal padding leaves 344dp, which gives 7 columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(44.dp),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 12.dp)
                ) {
                    for ((category, emojis) in sections) {
                        // Same ordinal-to-category mapping as the icons. An unmapped position gets
                        // the generic label.
                        val title = when (category.ordinal) {
                            0 -> recentLabel
                            1 -> smileysLabel
                            2 -> natureLabel
                            3 -> foodLabel
                            4 -> activitiesLabel
                            5 -> travelLabel
                            6 -> objectsLabel
                            7 -> symbolsLabel
                            8 -> flagsLabel
                            else -> fallbackLabel
                        }
                        // The header spans a full line, so each section's emojis start on a new
                        // row under their title.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Text(title)
                        }
                        // Item placement animation is used only when supportsAnimatedLayoutMotion
                        // reports it is available.
                        items(emojis) { emoji ->
                            EmojiCell(emoji, if (animateItems) Modifier.animateItem() else Modifier) {
                                // The pick is saved to recents before the caller is notified, so a
                                // caller that bumps recentsVersion sees it on reload.
                                addRecentEmoji(context, emoji)
                                onRecentsChanged()
                                onPick(emoji)
                            }
                        }
                    }
                }
                // Restarts each time the first visible index changes. It highlights the last
                // section whose header index is at or before that index. With the map above, first
                // = 50 selects SMILEYS and first = 3 selects RECENT.
                LaunchedEffect(gridState.firstVisibleItemIndex) {
                    val first = gridState.firstVisibleItemIndex
                    sectionStart.entries.lastOrNull { it.value <= first }?.let { selectedCategory = it.key }
                }
            }
        }
        // Placed after the Column inside the outer Box, so it is drawn on top of the grid's
        // bottom-end corner. It is shown only once loading finishes.
        if (loaded) {
            Box(
                Modifier.align(Alignment.BottomEnd).padding(end = 14.dp, bottom = 18.dp).size(38.dp).clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .pointerInput(Unit) {
                        // Keyed on Unit, so this detector is set up once and is not restarted by
                        // recomposition.
                        detectTapGestures(onTap = {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            scope.launch { onBackspace() }
                        })
                    },
                contentAlignment = Alignment.Center
            ) {
                // Unlike the tab icons, this icon has a content description, because it is the
                // only label the button has.
                Icon(
                    Lucide.Delete,
                    deleteLabel,
                    Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f)
                )
            }
        }
    }
}
