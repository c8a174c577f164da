/*
 * Passes every argument unchanged to ProfileIdentityHeader, including the caller's modifier or its
 * empty Modifier default, so this wrapper adds no state, layout or logic of its own.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Profile Identity Header Component
@Composable
fun ProfileIdentityHeaderContent(
    displayName: String,
    avatarUrl: String,
    subtitle: String,
    isOnline: Boolean,
    variant: String,
    isSelected: Boolean,
    showName: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    ProfileIdentityHeader(
        displayName = displayName,
        avatarUrl = avatarUrl,
        subtitle = subtitle,
        isOnline = isOnline,
        variant = variant,
        isSelected = isSelected,
        showName = showName,
        onClick = onClick,
        modifier = modifier
    )
}
