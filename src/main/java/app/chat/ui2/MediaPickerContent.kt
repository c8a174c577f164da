/*
 * Builds the full-screen gallery picker in Compose from state the caller owns: a top bar with back
 * and "next" actions, optional media-type filter chips, a strip of selected items and a
 * limited-access banner. Below these it shows exactly one of four bodies: a permission prompt, a
 * load-error view, an empty view, or the media grid grouped by day. The function keeps no state of
 * its own. It reads the passed State holders to choose what to draw and writes to the mutable ones
 * only on user actions: changing the filter, retrying, or launching the permission request. The
 * value of permissionState decides most branches.
 */
package app.chat.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.PreferredRefreshRateEffect
import app.navigation.DateFormatter
import app.ui.EdgeToEdgeDialogEffect
import app.chat.ui.AppIcons
import ui.dranevio.dranevioColors
import app.ui.pressClickable
import java.util.Calendar
import java.util.Date

/**
 * Every selection, filter and error flag is hoisted to the caller, so re-entering this composable
 * keeps the current values. The "next" button hands selectedMedia.value to onItemClick, and the
 * filter chips and retry action write back into the mutable holders.
 */
@Composable
fun MediaPickerContent(
    isSingleSelection: Boolean,
    permissionState: MediaAccess,
    selectedItems: State<List<Pair<Long, String>>>,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmWildcard Boolean>>,
    permissions: Array<String>,
    context: Context,
    onBack: () -> Unit,
    onItemClick: (List<GalleryMediaItem>) -> Unit,
    photoLimit: Int,
    selectedMedia: MutableState<List<GalleryMediaItem>>,
    mediaTypeFilters: List<FilterMode>,
    selectedFilter: MutableState<FilterMode>,
    albumsState: MutableState<Long?>,
    showError: State<Boolean>,
    showDeniedDialog: MutableState<Boolean>,
    pendingItems: MutableState<List<GalleryMediaItem>>,
    errorTitle: MutableIntState,
    errorMessage: MutableState<Boolean>,
    retryLabel: MutableIntState,
    isBlocked: State<Boolean>,
    mediaItems: State<List<GalleryMediaItem>>,
    gridState: LazyGridState
) {
    // Both effects are called on every composition before any branch, so they apply whichever body
    // ends up shown.
    EdgeToEdgeDialogEffect()
    PreferredRefreshRateEffect()
    // Insets are read as Dp so the header can extend its surface color behind the status bar, and
    // the grid can pad its last row above the navigation bar.
    val statusBarTopDp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val navigationBarBottomDp = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val themeColors = MaterialTheme.dranevioColors
    Column(modifier = Modifier
        .fillMaxSize()
        .background(color = MaterialTheme.colorScheme.background)) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(color = themeColors.surface)) {
            // This spacer pushes the bar's content below the status bar while the column's
            // background still fills the area behind it.
            Spacer(modifier = Modifier.height(statusBarTopDp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .pressClickable(onClick = onBack),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(imageVector = AppIcons.backArrow(), contentDescription = "Назад", modifier = Modifier, tint = themeColors.onSurface)
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = "Галерея", color = themeColors.onSurface, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
                    // A non-empty selection always wins over the mode text. For example, with
                    // three items picked the subtitle shows the count 3. With nothing picked,
                    // single mode mentions only the photo limit, and multi mode also allows one
                    // video.
                    val subtitle = if (selectedMedia.value.isNotEmpty()) {
                        "Выбрано: " + selectedMedia.value.size
                    } else if (isSingleSelection) {
                        "До $photoLimit фотографий"
                    } else {
                        "До $photoLimit фотографий или одно видео"
                    }
                    Text(text = subtitle, color = themeColors.secondary, fontSize = 12.sp)
                }
                // The "next" button exists only while something is selected, so onItemClick is
                // never called with an empty list from this screen.
                if (selectedMedia.value.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .height(42.dp)
                            .clip(RoundedCornerShape(21.dp))
                            .background(color = MaterialTheme.colorScheme.primary)
                            .pressClickable(onClick = {
                                onItemClick.invoke(selectedMedia.value)
                            })
                            .padding(horizontal = 18.dp),
                        contentAlignment = Alignment.Center
                    ) { Text(text = "Далее", color = Color.White, fontWeight = FontWeight.SemiBold) }
                }
            }
        }
        // Filter chips appear only in multi-selection mode and only when some media access has
        // been granted.
        if (!isSingleSelection && permissionState != MediaAccess.NONE) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                mediaTypeFilters.forEach { filter ->
                    val text = when (filter) {
                        FilterMode.ALL -> "Все"
                        FilterMode.PHOTOS -> "Фото"
                        FilterMode.VIDEOS -> "Видео"
                    }
                    val selected = selectedFilter.value == filter
                    val background = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant
                    // Tapping a chip clears the selection, even when that chip is already active.
                    // Because of this, a selection never mixes items picked under different
                    // filters.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(18.dp))
                            .background(color = background)
                            .pressClickable(onClick = {
                                selectedFilter.value = filter
                                selectedMedia.value = emptyList()
                            })
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        Text(
                            text = text,
                            color = if (selected) Color.White else themeColors.mutedText,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }

        // The strip is driven by selectedItems, which holds id and string pairs, rather than by
        // selectedMedia. Both holders are passed on together with albumsState.
        if (permissionState != MediaAccess.NONE && selectedItems.value.isNotEmpty()) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(
                    start = 12.dp,
                    top = 6.dp,
                    end = 12.dp,
                    bottom = 6.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                selectedMediaItems(albumsState, selectedMedia, selectedItems)
            }
        }

        // The limited-access banner re-launches the same permission request used by the NONE
        // branch, so the user can widen access in place.
        if (permissionState == MediaAccess.LIMITED) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f))
                    .pressClickable(onClick = { launcher.launch(permissions) }, pressedScale = 0.99f)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Доступ к медиатеке ограничен",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 13.sp
                )
                Text(
                    text = "Изменить",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        // The order of these branches matters. No access goes first. The error view appears only
        // when no items are pending. The empty view appears only when the screen is not blocked.
        // Every other case, including blocked with an empty list, falls through to the grid.
        if (permissionState == MediaAccess.NONE) {
            // The name is fully qualified because the parameter permissionState, a MediaAccess,
            // shadows this top-level function inside the body.
            app.chat.ui2.permissionState(
                showError.value,
                { launcher.launch(permissions) },
                {
                    // Open the app's system settings page
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null)
                        )
                    )
                }
            )
        } else if (showDeniedDialog.value && pendingItems.value.isEmpty()) {
            emptyState(
                "Не удалось открыть галерею",
                "Проверьте доступ к фото и видео",
                "Повторить",
                {
                    // Reset loading state and request a reload
                    pendingItems.value = emptyList()
                    errorTitle.intValue = 0
                    errorMessage.value = true
                    // The retry action writes four holders. retryLabel is incremented rather than
                    // set, so its value changes on every tap, and anything observing it sees a new
                    // value even when the other three holders already hold the values written
                    // here.
                    retryLabel.intValue++
                }
            )
        } else if (!isBlocked.value && mediaItems.value.isEmpty()) {
            // Under limited access, the empty view explains that only chosen files are visible and
            // offers to expand access. Otherwise the label and the action both stay null together.
            val subtitle = if (permissionState == MediaAccess.LIMITED) {
                "Dranevio видит только выбранные вами файлы"
            } else {
                "На устройстве нет подходящих фото или видео"
            }
            val actionLabel = if (permissionState == MediaAccess.LIMITED) "Расширить доступ" else null
            var onAction: (() -> Unit)? = null
            if (permissionState == MediaAccess.LIMITED) {
                onAction = { launcher.launch(permissions) }
            }
            emptyState("Здесь пока пусто", subtitle, actionLabel, onAction)
        } else {
            Box(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()) {
                // Group items by day label, keeping the original order
                val groups = remember(mediaItems.value) {
                    // groupBy keeps the order in which each label is first seen, and it keeps item
                    // order within a group. Day headers therefore follow the order of mediaItems.
                    // The labels are computed only when the list instance changes, so "today" and
                    // "yesterday" are judged at grouping time.
                    mediaItems.value.groupBy { item ->
                        val date = Date(item.dateAdded * 1000L)
                        if (DateFormatter.isSameDay(date)) {
                            "Сегодня"
                        } else if (DateFormatter.isYesterday(date)) {
                            "Вчера"
                        } else {
                            // Items older than yesterday are labelled with formatDate when they
                            // fall in the current year, and with the dateFormat formatter for any
                            // other year.
                            val calendar = Calendar.getInstance()
                            calendar.time = date
                            // The current year is read from a new Calendar instance, so the
                            // comparison uses the device's current time and default time zone.
                            if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                                DateFormatter.formatDate(date)
                            } else {
                                DateFormatter.dateFormat.get()!!.format(date)
                            }
                        }
                    }
                }
                // One value is shared by the grid's content padding and the scroller's padding, so
                // both stop 12dp above the navigation bar.
                val bottomPadding = navigationBarBottomDp + 12.dp
                // Adaptive(104.dp) fits as many columns as allow at least 104dp each. For example,
                // a 360dp-wide screen minus 12dp of padding leaves 348dp, and (348 + 6) / (104 +
                // 6) gives 3 columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(104.dp),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, bottomPadding),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The grid items receive the day groups, the photo limit, the mutable
                    // selection and the blocked flag, so selection changes made in the grid flow
                    // back to the top bar and the strip.
                    mediaGridItems(groups, photoLimit, selectedMedia, isBlocked)
                }
                // The scroller is given this BoxScope and the same gridState object the grid uses.
                // It is aligned to the end edge, with the same bottom padding as the grid.
                fastScroller(
                    this,
                    gridState,
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(top = 6.dp, end = 2.dp, bottom = bottomPadding)
                )
            }
        }
    }
}
