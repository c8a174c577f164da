/*
 * Shows a notification settings screen whose four on/off flags are read from the preferences held
 * by PreferencesHolder, defaulting to true, and written back whenever a switch changes. Three
 * toggle rows sit in a rounded card, and a glass top bar is drawn over them. The bar holds the
 * back button, the title and the switch for the "all_enabled" flag. Each change sets the Compose
 * state first, so the switch moves at once, and then stores the key with apply(), which writes
 * asynchronously. The values are read only when the screen enters composition, so later writes to
 * these keys from elsewhere are not picked up until it is composed again.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.notify.PreferencesHolder
import app.ui.dranevioGlass
import app.ui.rememberGlassBarColors
import com.dranevio.messenger.R
import app.ui.containerColor
import app.ui.contentColor
import app.ui.modifier.pressScaleClickable
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze

/**
 * The screen is a Box with two children: the padded content column first, then the bar, which is
 * aligned to the top and drawn above the content because it is declared later.
 */
@Composable
fun NotificationSettingsScreen(preferences: PreferencesHolder, onBack: () -> Unit) {
    val prefs = preferences.prefs
    val glassColors = rememberGlassBarColors()

    // remember keeps the first read, so later recompositions do not go back to the preferences. A
    // key that has never been written counts as enabled.
    val allNotifications = remember { mutableStateOf(prefs.getBoolean("all_enabled", true)) }
    val messagesNotifications = remember { mutableStateOf(prefs.getBoolean("messages_enabled", true)) }
    val commentsNotifications = remember { mutableStateOf(prefs.getBoolean("comments_enabled", true)) }
    val friendsNotifications = remember { mutableStateOf(prefs.getBoolean("friends_enabled", true)) }

    // The same HazeState is passed to the content column's haze modifier and to the top bar's
    // dranevioGlass, so the bar can blur what scrolls beneath it.
    val hazeState = remember { HazeState() }
    val colors = MaterialTheme.colorScheme
    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        // The 72dp top padding is applied below the status-bar inset. The bar's row is 56dp tall
        // under a matching status-bar spacer, so the first line of content starts 16dp below the
        // bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .haze(hazeState)
                .windowInsetsPadding(WindowInsets.statusBars)
                .padding(start = 16.dp, top = 72.dp, end = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                text = stringResource(R.string.all_notifications),
                color = colors.onSurfaceVariant,
                fontSize = 14.sp,
            )
            // The rounded card groups the three per-category rows. Its 16dp horizontal padding
            // insets the rows and the dividers from the card's edges.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(colors.surfaceVariant)
                    .padding(horizontal = 16.dp),
            ) {
                // Each row's callback sets its own state and then its own key. Both steps are
                // needed: without the state write the switch would not move, and without the
                // preference write the choice would be lost when the screen next loads.
                NotificationToggleRow(
                    icon = NotificationIcons.messages(),
                    title = stringResource(R.string.notifications_messages),
                    subtitle = stringResource(R.string.notifications_messages_subtitle),
                    checked = messagesNotifications.value,
                    onCheckedChange = { messagesNotifications.value = it; preferences.prefs.edit().putBoolean("messages_enabled", it).apply() },
                )
                // Dividers use the outline colour at 12% alpha so they stay faint against
                // surfaceVariant.
                HorizontalDivider(color = colors.outline.copy(alpha = 0.12f))
                NotificationToggleRow(
                    icon = NotificationIcons.comments(),
                    title = stringResource(R.string.notifications_comments),
                    subtitle = stringResource(R.string.notifications_comments_subtitle),
                    checked = commentsNotifications.value,
                    onCheckedChange = { commentsNotifications.value = it; preferences.prefs.edit().putBoolean("comments_enabled", it).apply() },
                )
                HorizontalDivider(color = colors.outline.copy(alpha = 0.12f))
                NotificationToggleRow(
                    icon = NotificationIcons.friends(),
                    title = stringResource(R.string.notifications_friends),
                    subtitle = stringResource(R.string.notifications_friends_subtitle),
                    checked = friendsNotifications.value,
                    onCheckedChange = { friendsNotifications.value = it; preferences.prefs.edit().putBoolean("friends_enabled", it).apply() },
                )
            }
        }
        // Glass top bar drawn over the hazed content
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .dranevioGlass(glassColors.containerColor, true, hazeState),
        ) {
            // This spacer pushes the bar's row below the status bar, matching the inset padding on
            // the content column.
            Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Row(
                modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier.size(48.dp).pressScaleClickable(onBack),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(NotificationIcons.back(), stringResource(R.string.background_back), tint = glassColors.contentColor)
                }
                Text(
                    text = stringResource(R.string.notification_settings),
                    modifier = Modifier.weight(1f),
                    color = glassColors.contentColor,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Medium,
                )
                // This switch writes only "all_enabled". The three row values are held and stored
                // under their own keys and are not changed by it.
                Switch(
                    checked = allNotifications.value,
                    onCheckedChange = {
                        allNotifications.value = it
                        preferences.prefs.edit().putBoolean("all_enabled", it).apply()
                    },
                    modifier = Modifier.padding(end = 12.dp),
                )
            }
        }
    }
}

/**
 * Tapping anywhere on the row calls onCheckedChange(!checked), and the Switch passes its new value
 * to the same callback, so both paths report the flipped value.
 */
@Composable
private fun NotificationToggleRow(
    icon: ImageVector, title: String, subtitle: String,
    checked: Boolean, onCheckedChange: (Boolean) -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    // The 12dp clip bounds the row's shape. The padding comes after pressScaleClickable, so the
    // 14dp strips above and below the content are part of the tap target.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).pressScaleClickable(
            { onCheckedChange(!checked) },
            0.98f,
        ).padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the title text beside it already labels the
        // row.
        Icon(icon, null, modifier = Modifier.size(24.dp), tint = colors.primary)
        // weight(1f) gives the text column all the width the icon and switch leave, which keeps
        // the switch at the row's end.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 14.dp)) {
            Text(title, color = colors.onSurface, fontSize = 16.sp,)
            Text(subtitle, color = colors.onSurfaceVariant, fontSize = 13.sp,)
        }
        Switch(checked, onCheckedChange)
    }
}
