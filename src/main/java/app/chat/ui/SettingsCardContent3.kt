/*
 * Draws the privacy section of a settings card inside the caller's ColumnScope, as a bold title
 * followed by settings rows with divider lines between them. Only the privacy, blocked and video
 * rows receive click callbacks. The security, storage and version rows are passed no handler. A
 * final update-check row is added only when the install-source check says the app did not come
 * from the Play Store.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ui.util.FontSizes
import com.composables.icons.lucide.Database
import com.composables.icons.lucide.Info
import com.composables.icons.lucide.Lock
import androidx.compose.ui.graphics.vector.ImageVector
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Shield
import com.composables.icons.lucide.UserX
import com.composables.icons.lucide.Video
import com.dranevio.messenger.network.UpdateChecker
import ui.dranevio.dranevioColors

/**
 * titleColor tints only the section header, and description is shown as the video row's subtitle,
 * so the caller supplies that text. onShieldClick is wired to the Lock privacy row and onDataClick
 * to the UserX blocked row, not to the Shield or Database rows.
 */
@Composable
fun ColumnScope.SettingsCardContent3(
    titleColor: Color,
    onShieldClick: () -> Unit,
    onDataClick: () -> Unit,
    description: String,
    onVideoClick: () -> Unit
) {
    val t = stringResource(R.string.settings_privacy_section)
    Text(text = t, fontSize = FontSizes.scaled(14), fontWeight = FontWeight.Bold, color = titleColor)
    Spacer(modifier = Modifier.height(12.dp))

    showSettingsRow(Lucide.Lock, stringResource(R.string.settings_privacy_title), stringResource(R.string.settings_privacy_subtitle), onShieldClick)
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    val shieldIcon = Lucide.Shield
    showSettingsRow(shieldIcon, stringResource(R.string.settings_security_title), stringResource(R.string.settings_security_subtitle))
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    showSettingsRow(Lucide.UserX, stringResource(R.string.settings_blocked_title), stringResource(R.string.settings_blocked_subtitle), onDataClick)
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    val videoIcon = Lucide.Video
    showSettingsRow(videoIcon, stringResource(R.string.settings_video_title), description, onVideoClick)
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    val databaseIcon = Lucide.Database
    showSettingsRow(databaseIcon, stringResource(R.string.settings_storage_title), stringResource(R.string.settings_storage_subtitle))
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    val infoIcon = Lucide.Info
    // The subtitle puts a literal v in front of whatever UpdateChecker.currentVersionName()
    // returns and does no other formatting.
    showSettingsRow(infoIcon, stringResource(R.string.settings_app_version), "v${UpdateChecker.currentVersionName()}")

    val context = LocalContext.current
    // remember runs the install-source check once while this composable stays in the composition,
    // so recompositions do not repeat it. The context used is the one captured on first
    // composition.
    val isSideloaded = remember {
        !UpdateChecker.isInstalledFromPlayStore(context)
    }
    // The divider sits inside this branch so the column never ends with a stray separator when the
    // update row is hidden.
    if (isSideloaded) {
        HorizontalDivider(modifier = Modifier.padding(
            vertical = 4.dp
        ), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
        showCheckUpdates()
    }
}

/** A settings row as the Settings screen draws it; without onClick it is information only. */
@Composable
private fun showSettingsRow(icon: ImageVector, label: String, subtitle: String, onClick: (() -> Unit)? = null) =
    SettingsRow(icon, label, subtitle, onClick)

/** The Settings screen's update-check row. */
@Composable
private fun showCheckUpdates() = CheckUpdatesRow()
