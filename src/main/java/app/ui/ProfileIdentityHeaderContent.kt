package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Profile Identity Header Component
@Composable
fun ProfileIdentityHeaderContent(
    name: String,
    email: String,
    avatarUrl: String,
    isSyncing: Boolean,
    success: String,
    isYouTube: Boolean,
    isReady: Boolean,
    performTasks: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Passes every argument through unchanged, so this wrapper adds no state or defaults of its
    // own beyond the modifier default.
    ProfileIdentityHeader(
        name = name,
        email = email,
        avatarUrl = avatarUrl,
        isSyncing = isSyncing,
        success = success,
        isYouTube = isYouTube,
        isReady = isReady,
        performTasks = performTasks,
        modifier = modifier
    )
}
