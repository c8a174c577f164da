/*
 * Captures every argument of the settings screen and replays them into showSettingsContent when
 * invoked as a composable. These range from the user and field texts with their change callbacks
 * to theme, language, times, spacing and action callbacks. All properties are val, so a given
 * instance always draws the same values. User edits reach the caller only through the callbacks,
 * and showing new values needs a new instance.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import com.dranevio.messenger.network.DranevioThemeMode
import com.dranevio.messenger.network.User

/**
 * The forty constructor parameters are passed on positionally in exactly their declaration order;
 * none is transformed or defaulted.
 */
class UserSettingsLambda(
    val user: User,
    val showAvatar: Boolean,
    val nameText: String,
    val onNameChange: (String) -> Unit,
    val emailText: String,
    val onEmailChange: (String) -> Unit,
    val phoneText: String,
    val onPhoneChange: (String) -> Unit,
    val bioText: String,
    val onBioChange: (String) -> Unit,
    val onPrivacyChange: (Boolean) -> Unit,
    val onLogout: () -> Unit,
    val onDeleteAccount: () -> Unit,
    val onThemeSelect: () -> Unit,
    val themeMode: DranevioThemeMode,
    val onLanguageChange: (String) -> Unit,
    val languageId: Long,
    val onNotificationsChange: (Boolean) -> Unit,
    val lastSeenTime: Long,
    val onLastSeenChange: (Long) -> Unit,
    val statusText: String,
    val onStatusChange: (String) -> Unit,
    val onAvatarClick: () -> Unit,
    val cornerRadius: Float,
    val onFontScaleChange: (Float) -> Unit,
    val fontScale: Float,
    val onBlockedChange: (Boolean) -> Unit,
    val onBackClick: () -> Unit,
    val onHelpClick: () -> Unit,
    val onAboutClick: () -> Unit,
    val onRateClick: () -> Unit,
    val spacingSmall: Float,
    val spacingMedium: Float,
    val spacingLarge: Float,
    val isLoading: Boolean,
    val createdTime: Long,
    val updatedTime: Long,
    val expiryTime: Long,
    val onSaveClick: () -> Unit,
    val errorMessage: String,
) {
    // Recomposes the settings content with the captured arguments.
    @Composable
    operator fun invoke() {
        // Arguments are positional, and many neighbours share a type, such as the three spacing
        // Floats and the three Long times. Moving one of them on either side still compiles but
        // silently swaps values.
        showSettingsContent(
            user,
            showAvatar,
            nameText,
            onNameChange,
            emailText,
            onEmailChange,
            phoneText,
            onPhoneChange,
            bioText,
            onBioChange,
            onPrivacyChange,
            onLogout,
            onDeleteAccount,
            onThemeSelect,
            themeMode,
            onLanguageChange,
            languageId,
            onNotificationsChange,
            lastSeenTime,
            onLastSeenChange,
            statusText,
            onStatusChange,
            onAvatarClick,
            cornerRadius,
            onFontScaleChange,
            fontScale,
            onBlockedChange,
            onBackClick,
            onHelpClick,
            onAboutClick,
            onRateClick,
            spacingSmall,
            spacingMedium,
            spacingLarge,
            isLoading,
            createdTime,
            updatedTime,
            expiryTime,
            onSaveClick,
            errorMessage,
        )
    }
}
