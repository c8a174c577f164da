/*
 * Forwards every parameter unchanged, by name, to ChatHeader. It adds no state, layout or logic of
 * its own, so callers get the same header, callbacks and modifier as calling ChatHeader directly.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeState

/**
 * modifier defaults to the empty Modifier and is passed through as is. unreadCount may be null,
 * and it is forwarded without any substitute value.
 */
@Composable
fun ChatHeaderContent(
    chatName: String,
    chatAvatarUrl: String,
    isOnline: Boolean,
    isMuted: Boolean,
    isVerified: Boolean,
    unreadCount: Int?,
    statusText: String,
    isPinned: Boolean,
    subtitle: String,
    backgroundColor: Color,
    textColor: Color,
    accentColor: Color,
    hazeState: HazeState,
    onBackClick: () -> Unit,
    onInfoClick: () -> Unit,
    onCallClick: () -> Unit,
    onMenuClick: () -> Unit,
    showMenu: Boolean,
    onAvatarClick: () -> Unit,
    onSearchClick: () -> Unit,
    onPinClick: () -> Unit,
    isSelectionMode: Boolean,
    modifier: Modifier = Modifier
) {
    // Named arguments tie each value to its ChatHeader parameter. The many same-typed Booleans,
    // Colors, Strings and () -> Unit callbacks therefore cannot be swapped silently if either
    // parameter order changes. A new ChatHeader parameter without a default must also be added
    // here.
    ChatHeader(
        chatName = chatName,
        chatAvatarUrl = chatAvatarUrl,
        isOnline = isOnline,
        isMuted = isMuted,
        isVerified = isVerified,
        unreadCount = unreadCount,
        statusText = statusText,
        isPinned = isPinned,
        subtitle = subtitle,
        backgroundColor = backgroundColor,
        textColor = textColor,
        accentColor = accentColor,
        hazeState = hazeState,
        onBackClick = onBackClick,
        onInfoClick = onInfoClick,
        onCallClick = onCallClick,
        onMenuClick = onMenuClick,
        showMenu = showMenu,
        onAvatarClick = onAvatarClick,
        onSearchClick = onSearchClick,
        onPinClick = onPinClick,
        isSelectionMode = isSelectionMode,
        modifier = modifier
    )
}
