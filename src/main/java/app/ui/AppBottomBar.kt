/*
 * Lays out a full-width glass bottom bar with three equal-width navigation cells for contacts,
 * chats and settings, followed by a spacer for the system navigation bar. The caller passes in the
 * current route and receives route strings back through onNavigate. Each cell compares its own
 * route literal with currentRoute to decide whether it is selected, so an unknown route leaves all
 * three unselected. AppNavItem draws one cell: it fades unselected icons and adds a count badge
 * when the count is positive.
 */
package app.ui

import com.dranevio.messenger.R
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.icons.ContactsIcon
import app.ui.icons.HomeIcon
import app.ui.icons.SettingsIcon
import app.ui.modifier.pressScaleClickable
import app.media.supportsAnimatedLayoutMotion
import dev.chrisbanes.haze.HazeState

/**
 * App-wide bottom navigation bar.
 *
 * Contacts — Home — Settings
 *
 * @param currentRoute Active navigation route
 * @param onNavigate Callback for navigation target
 * @param hazeState Backdrop for the glass surface
 * @param contactsBadge Count shown on the Contacts item
 * @param homeBadge Count shown on the Home item
 */
@Composable
fun AppBottomBar(
    currentRoute: String,
    onNavigate: (String) -> Unit,
    hazeState: HazeState? = null,
    contactsBadge: Int = 0,
    homeBadge: Int = 0,
    modifier: Modifier = Modifier
) {
    // The glass colors are read once here, and each one is turned into a Compose Color through its
    // packed ULong form before it is used.
    val colors = rememberGlassBarColors()

    val glassBackground = Color(colors.background.toULong())

    Column(
        modifier = modifier
                .fillMaxWidth().glassBar(glassBackground, false, hazeState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row has a fixed 60dp height, and the three weight(1f) items split its width into
        // equal thirds.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The route sent on click is the same literal that is compared against currentRoute,
            // so a tapped cell becomes the selected one once the caller updates the route.
            AppNavItem(
                icon = ContactsIcon,
                label = stringResource(R.string.nav_contacts),
                selected = currentRoute == "contacts",
                contentColor = Color(colors.content.toULong()),
                mutedColor = Color(colors.mutedContent.toULong()),
                onClick = { onNavigate("contacts") },
                modifier = Modifier.weight(1f),
                badge = contactsBadge
            )

            AppNavItem(
                icon = HomeIcon,
                label = stringResource(R.string.nav_chats),
                selected = currentRoute == "home",
                contentColor = Color(colors.content.toULong()),
                mutedColor = Color(colors.mutedContent.toULong()),
                onClick = { onNavigate("home") },
                modifier = Modifier.weight(1f),
                badge = homeBadge
            )

            // Settings passes no badge, so the default of 0 keeps this cell free of a badge.
            AppNavItem(
                icon = SettingsIcon,
                label = stringResource(R.string.nav_settings),
                selected = currentRoute == "settings",
                contentColor = Color(colors.content.toULong()),
                mutedColor = Color(colors.mutedContent.toULong()),
                onClick = { onNavigate("settings") },
                modifier = Modifier.weight(1f)
            )
        }

        // Adds height equal to the navigation-bar inset, so the glass surface extends under the
        // system bar while the row stays above it.
        Spacer(modifier = Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
    }
}

@Composable
private fun AppNavItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    contentColor: Color,
    mutedColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badge: Int = 0
) {
    val alpha = if (selected) 1f else 0.5f
    // When animated motion is supported, the alpha springs softly toward its target. Otherwise it
    // jumps straight to 1 or 0.5.
    val animAlpha = if (supportsAnimatedLayoutMotion()) {
        val animated by animateFloatAsState(
            targetValue = alpha,
            animationSpec = spring(
                dampingRatio = 0.8f,
                stiffness = 200f
            ),
            label = "navAlpha"
        )
        animated
    } else {
        alpha
    }

    // The outer box fills the cell's full height, so a tap anywhere in the 60dp slot navigates,
    // and the cell shrinks to 0.88 scale while pressed.
    Box(
        modifier = modifier.fillMaxHeight().pressScaleClickable(onClick = onClick, pressedScale = 0.88f),
        contentAlignment = Alignment.Center
    ) {
    Box(
        contentAlignment = Alignment.Center
    ) {
        // Only unselected icons use animAlpha. A selected icon switches to full contentColor at
        // once, while an icon losing selection fades its muted color from alpha 1 toward 0.5 when
        // animation is on.
        val tint = if (selected) contentColor
        else mutedColor.copy(alpha = animAlpha)

        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(26.dp),
            tint = tint
        )

        // A count of zero or less shows no badge.
        if (badge > 0) {
            // Two-digit and larger counts widen the badge
            val wide = badge > 9
            // The first clip, background and 2dp padding draw a ring in the screen's background
            // color around the primary-colored pill. The pill sits 8dp right of and 7dp above the
            // icon's top-end corner. Counts with two or more digits keep an 18dp height but can
            // grow wider, with 5dp of side padding.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(8.dp, (-7).dp)
                    .clip(RoundedCornerShape(7.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .padding(2.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(MaterialTheme.colorScheme.primary)
                    .then(if (wide) Modifier.height(18.dp).widthIn(min = 18.dp) else Modifier.size(18.dp))
                    .padding(horizontal = if (wide) 5.dp else 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // The text is capped: a count of 7 shows as 7, 42 shows as 42, and 150 shows as
                // 99+.
                Text(
                    text = if (badge > 99) "99+" else "$badge",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 11.sp
                )
            }
        }
    }
    }
}
