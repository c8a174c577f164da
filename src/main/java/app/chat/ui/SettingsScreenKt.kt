/*
 * Renders the app's settings screen and carries user actions back to a SettingsViewModel.
 * SettingsScreen reads the view model's observable state and appearance values, keeps local edit
 * fields and dialog flags, and hands all of them with callbacks to SettingsContent, which lays out
 * the scrolling sections. Profile saves and avatar uploads run in a composition-bound coroutine
 * scope and report results through a shared snackbar. Gallery picks flow either through a crop
 * dialog into an avatar upload or straight into the wallpaper setting. Smaller composables draw
 * the theme cards, color swatches, a live message-bubble preview, the username row with its
 * copy/edit popup, generic rows, slider rows and the update-check row, which reads UpdateChecker's
 * shared state.
 */
package app.chat.ui

import com.composables.icons.lucide.ChevronUp
import com.composables.icons.lucide.Lucide
import android.content.ClipboardManager
import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.dranevio.messenger.R
import com.dranevio.messenger.network.DranevioThemeMode
import com.dranevio.messenger.network.SettingsState
import com.dranevio.messenger.network.SettingsViewModel
import com.dranevio.messenger.network.UpdateChecker
import com.dranevio.messenger.network.User
import app.chat.ui2.DranevioGalleryPicker
import app.chat.video.RoundVideoSettingsDialog
import app.media.supportsAnimatedLayoutMotion
import app.ui.AuthCard
import app.ui.UpdateDialog
import app.ui.DranevioSlider
import app.ui.ProfileIdentityHeader
import app.ui.SectionLabel
import app.ui.SettingsCard
import app.ui.containerColor
import app.ui.contentColor
import app.ui.dranevioGlass
import app.ui.rememberGlassBarColors
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.launch

/**
 * Accent swatches shown in one row. The checkmark is chosen by exact Color equality with the view
 * model's primaryColor, so a stored color that is not in this list shows no swatch as selected.
 */
val AccentPalette = listOf(
    Color(0xFF3390EC), Color(0xFFE57373), Color(0xFF81C784),
    Color(0xFFBA68C8), Color(0xFFFFB74D), Color(0xFF4DB6AC),
)

/**
 * Background swatches, matched against backgroundColor by exact equality in the same way. They are
 * drawn with checkOnLight = true, which adds a thin translucent white ring around each circle.
 */
val BackgroundPalette = listOf(
    Color(0xFF181818), Color(0xFF000000), Color(0xFF121212),
    Color(0xFF242424), Color(0xFF1A1C1E),
)

val AccentColor = Color(0xFF3390EC)
/**
 * Used as the dark theme card's bgColor, and inside ThemePreview as the incoming-bubble and
 * input-bar color when the card is the dark one.
 */
val FallbackColor = Color(0xFF343434)

/**
 * isLoading only changes spacing: when true, 60dp is added to the navigation-bar inset before that
 * padding is applied to the content bottom and the snackbar. onAvatarClick and onThemeSelect are
 * wired to the chat and privacy rows of the app section.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onBackClick: () -> Unit = {},
    onLogout: () -> Unit,
    onSaveClick: () -> Unit = {},
    onAvatarClick: () -> Unit = {},
    onThemeSelect: () -> Unit = {},
    onDeleteAccount: () -> Unit = {},
    isLoading: Boolean = true,
) {
    // Each delegated read subscribes this composable to the view model's State, so any change to
    // these values recomposes the screen and flows down into SettingsContent.
    val state by viewModel.state
    val themeMode by viewModel.themeMode
    val primaryColor by viewModel.primaryColor
    val backgroundColor by viewModel.backgroundColor
    val wallpaperUrl by viewModel.wallpaperUrl
    val messageCornerRadius by viewModel.messageCornerRadius
    val messageTextScale by viewModel.messageTextScale
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // These flags and edit buffers are held with remember, not rememberSaveable, so they survive
    // recomposition but are reset on a configuration change such as rotation.
    var isEditing by remember { mutableStateOf(false) }
    var localDisplayName by remember { mutableStateOf("") }
    var localUsername by remember { mutableStateOf("") }
    var localBio by remember { mutableStateOf("") }
    var localEmail by remember { mutableStateOf("") }
    // A non-null value shows AvatarCropDialog for that image. It is set from the avatar picker and
    // cleared on both cancel and confirm.
    var cropUri by remember { mutableStateOf<Uri?>(null) }
    var showRoundVideoDialog by remember { mutableStateOf(false) }
    // Bumped each time the round video dialog closes. It is the key of the remember block below,
    // so a new value forces the summary to be rebuilt from preferences.
    var roundVideoVersion by remember { mutableIntStateOf(0) }

    // Re-read the round video preferences each time the settings dialog is closed.
    val roundVideoSummary = remember(roundVideoVersion) {
        // Mode 0 is Context.MODE_PRIVATE.
        val prefs = context.getSharedPreferences("round_video_prefs", 0)
        // A stored height of 0 selects the automatic label; any other height is shown with a "p"
        // suffix. Example: quality_height 720 and no stored fps gives "720p · 30 FPS", since fps
        // defaults to 30.
        val quality = prefs.getInt("quality_height", 0)
        val quality_label = if (quality == 0) "Авто" else "${quality}p"
        "$quality_label · ${prefs.getInt("fps", 30)} FPS"
    }

    val glassColors = rememberGlassBarColors()
    val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Example: a 24dp navigation bar with isLoading true gives 84dp. The content adds 136dp to
    // this value and the snackbar adds 70dp.
    val bottomPadding = if (isLoading) navBottom + 60.dp else navBottom
    val colors = MaterialTheme.colorScheme
    val onSurface = colors.onSurface
    val onSurfaceVariant = colors.onSurfaceVariant
    val primary = colors.primary
    val isPinkTheme = DranevioTheme.matchesPrimary(colors)
    // The same HazeState marks the content box as the haze source and is passed to the top bar's
    // dranevioGlass modifier, linking the bar to the content that scrolls beneath it.
    val hazeState = remember { HazeState() }
    // Strings are resolved here during composition because stringResource is a composable call and
    // cannot run inside the coroutines launched later from click handlers.
    val profileSavedMessage = stringResource(R.string.profile_saved)
    val errorMessage = stringResource(R.string.error_generic)
    val avatarUpdatedMessage = stringResource(R.string.avatar_updated)
    val avatarFailedMessage = stringResource(R.string.avatar_update_failed)
    var showAvatarPicker by remember { mutableStateOf(false) }
    var showWallpaperPicker by remember { mutableStateOf(false) }

    // Keyed on Unit, so load runs once when the screen enters composition. The Retry button in the
    // error branch calls load again by hand.
    LaunchedEffect(Unit) { viewModel.load() }

    // Screens narrower than 360dp get 16dp side padding instead of 20dp.
    val horizontalPadding = if (LocalConfiguration.current.screenWidthDp < 360) 16.dp else 20.dp
    val maxContentWidth = 560.dp

    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Box(modifier = Modifier.fillMaxSize().haze(hazeState)) {
            // The state is bound to a local val because a delegated property cannot be smart-cast;
            // current then narrows to each SettingsState subtype in its branch.
            when (val current = state) {
                is SettingsState.Success -> {
                    val user = current.user
                    // Runs again whenever the Success state carries a different user value. Each
                    // run overwrites the edit buffers with the server values, discarding anything
                    // typed, and always clears the email field to empty.
                    LaunchedEffect(user) {
                        localDisplayName = user.display_name ?: ""
                        localUsername = user.username
                        localBio = user.bio ?: ""
                        localEmail = ""
                    }
                    // Arguments are positional and must match SettingsContent's parameter order
                    // exactly. Several neighbours share the same types, for example the String and
                    // (String) -> Unit pairs, so a swapped argument would still compile.
                    SettingsContent(
                        user, isEditing,
                        localDisplayName, { localDisplayName = it },
                        localUsername, { localUsername = it },
                        localBio, { localBio = it },
                        localEmail, { localEmail = it },
                        { isEditing = it },
                        {
                            // saveProfile suspends and returns whether the save succeeded. Edit
                            // mode is left only on success, so a failed save keeps the typed
                            // values on screen. A snackbar appears in both cases, and showSnackbar
                            // suspends until it is dismissed.
                            scope.launch {
                                val saved = viewModel.saveProfile(localDisplayName, localUsername, localBio, localEmail)
                                if (saved) isEditing = false
                                snackbarHostState.showSnackbar(if (saved) profileSavedMessage else errorMessage)
                            }
                        },
                        { showAvatarPicker = true },
                        onSaveClick,
                        themeMode, viewModel::setThemeMode,
                        primaryColor, viewModel::setPrimaryColor,
                        backgroundColor, viewModel::setBackgroundColor,
                        wallpaperUrl, viewModel::setWallpaperUrl,
                        { showWallpaperPicker = true },
                        messageCornerRadius, viewModel::setMessageCornerRadius,
                        messageTextScale, viewModel::setMessageTextScale,
                        onLogout, onAvatarClick, onThemeSelect, onDeleteAccount,
                        horizontalPadding, maxContentWidth, bottomPadding,
                        isPinkTheme, onSurface, onSurfaceVariant, primary,
                        { showRoundVideoDialog = true },
                        roundVideoSummary,
                    )
                }
                is SettingsState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                is SettingsState.Error -> {
                    // The error text and a Retry button are centered over the content area, under
                    // the glass top bar.
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(current.message, color = colors.error)
                        Spacer(modifier = Modifier.height(8.dp))
                        Button(onClick = { viewModel.load() }) {
                            Text(stringResource(R.string.retry))
                        }
                    }
                }
                else -> {}
            }
        }
        // The bar is declared after the content box, so it is drawn above it. It does not take
        // space in the layout, which is why SettingsContent pads its top by the status-bar height
        // plus 72dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .dranevioGlass(glassColors.containerColor, true, hazeState),
        ) {
            Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Row(
                modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    stringResource(R.string.tab_settings),
                    modifier = Modifier.weight(1f),
                    color = glassColors.contentColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
                // A 48dp touch target that calls onLogout directly, with no confirmation step.
                Box(
                    modifier = Modifier.size(48.dp).clickable(onClick = onLogout),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.logout(),
                        stringResource(R.string.my_profile),
                        modifier = Modifier.size(TopBarIconSize),
                        tint = glassColors.contentColor,
                    )
                }
            }
        }

        // On confirm, cropUri is cleared first so the dialog closes before the upload starts.
        // uploadAvatar's Boolean result selects the success or failure snackbar, and a thrown
        // exception, caught by runCatching, shows the generic error instead.
        cropUri?.let { uri ->
            AvatarCropDialog(
                uri,
                { cropUri = null },
                { cropped ->
                    cropUri = null
                    scope.launch {
                        runCatching { viewModel.uploadAvatar(context, cropped) }
                            .onSuccess { ok ->
                                snackbarHostState.showSnackbar(if (ok) avatarUpdatedMessage else avatarFailedMessage)
                            }
                            .onFailure { snackbarHostState.showSnackbar(errorMessage) }
                    }
                },
            )
        }

        // Only the first selected item is used. An empty result gives null, which leaves cropUri
        // empty so no crop dialog opens.
        if (showAvatarPicker) {
            DranevioGalleryPicker(
                true,
                1,
                { showAvatarPicker = false },
                { uris ->
                    showAvatarPicker = false
                    // The callback's list arrives untyped here, so the element is cast to Uri.
                    cropUri = (uris as List<*>).firstOrNull() as Uri?
                },
            )
        }

        if (showRoundVideoDialog) {
            RoundVideoSettingsDialog {
                showRoundVideoDialog = false
                // Incrementing the version makes roundVideoSummary re-read the preferences the
                // dialog may have changed.
                roundVideoVersion++
            }
        }

        // Wallpaper picks skip cropping. The first item's string form is stored as the wallpaper
        // URL, and an empty selection changes nothing.
        if (showWallpaperPicker) {
            DranevioGalleryPicker(
                true,
                1,
                { showWallpaperPicker = false },
                { uris ->
                    showWallpaperPicker = false
                    (uris as List<*>).firstOrNull()?.let { viewModel.setWallpaperUrl(it.toString()) }
                },
            )
        }

        // The snackbar sits 70dp above the shared bottom padding, so it stays clear of the
        // navigation-bar area that padding reserves.
        SnackbarHost(
            snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = bottomPadding + 70.dp),
        )
    }
}

/**
 * Lays out the scrolling settings body: the profile header, an account section that switches
 * between edit fields and action rows, appearance controls, wallpaper, app rows and logout. It
 * holds no state of its own; every value comes in as a parameter and every change goes out through
 * a callback.
 */
@Composable
private fun SettingsContent(
    user: User,
    isEditing: Boolean,
    localDisplayName: String,
    onLocalNameChange: (String) -> Unit,
    localUsername: String,
    onLocalUsernameChange: (String) -> Unit,
    localBio: String,
    onLocalBioChange: (String) -> Unit,
    localEmail: String,
    onLocalEmailChange: (String) -> Unit,
    onEditingChange: (Boolean) -> Unit,
    onSaveProfile: () -> Unit,
    onPickAvatar: () -> Unit,
    onSaveClick: () -> Unit,
    themeMode: DranevioThemeMode,
    onThemeModeChange: (DranevioThemeMode) -> Unit,
    primaryColor: Color,
    onPrimaryColorChange: (Color) -> Unit,
    backgroundColor: Color,
    onBackgroundColorChange: (Color) -> Unit,
    wallpaperUrl: String?,
    onWallpaperUrlChange: (String) -> Unit,
    onPickWallpaper: () -> Unit = {},
    cornerRadius: Float,
    onCornerRadiusChange: (Float) -> Unit,
    textScale: Float,
    onTextScaleChange: (Float) -> Unit,
    onLogout: () -> Unit,
    onAvatarClick: () -> Unit,
    onThemeSelect: () -> Unit,
    onDeleteAccount: () -> Unit,
    horizontalPadding: Dp,
    maxContentWidth: Dp,
    bottomPadding: Dp,
    isPinkTheme: Boolean,
    onSurface: Color,
    onSurfaceVariant: Color,
    primary: Color,
    onRoundVideoClick: () -> Unit = {},
    roundVideoSummary: String = "",
) {
    // widthIn comes before fillMaxWidth, so the column fills narrow screens but is capped at
    // maxContentWidth on wide ones. The padding follows verticalScroll, so it belongs to the
    // scrolled content: the top clears the overlaid bar (status bar + 72dp) and the bottom adds
    // 136dp to bottomPadding.
    Column(
        modifier = Modifier
            .widthIn(max = maxContentWidth)
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = horizontalPadding)
            .padding(
                top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 72.dp,
                bottom = bottomPadding + 136.dp,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The display name falls back to the username only when it is null; an empty string is
        // shown as-is. The handle gets "@" prepended unless it already starts with one, so "alice"
        // becomes "@alice" and "@bob" stays unchanged.
        ProfileIdentityHeader(
            user.display_name ?: user.username,
            user.avatar_url,
            user.username.let { if (!it.startsWith("@")) "@$it" else it },
            false,
            "hero",
            true,
            false,
            onPickAvatar,
        )
        Spacer(modifier = Modifier.height(24.dp))
        SectionLabel(stringResource(R.string.account))
        if (isEditing) {
            SettingsCard {
                OutlinedTextField(localDisplayName, onLocalNameChange, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.display_name)) })
                OutlinedTextField(localUsername, onLocalUsernameChange, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.username)) })
                OutlinedTextField(localBio, onLocalBioChange, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.bio)) })
                OutlinedTextField(localEmail, onLocalEmailChange, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.email)) })
                Spacer(modifier = Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Cancel only leaves edit mode. The typed values remain in the local buffers
                    // until SettingsScreen refills them from a new user value.
                    TextButton(onClick = { onEditingChange(false) }) { Text(stringResource(R.string.cancel)) }
                    Button(onClick = onSaveProfile, colors = ButtonDefaults.buttonColors(containerColor = primary)) {
                        Text(stringResource(R.string.save))
                    }
                }
            }
        } else {
            // View mode. Both the username row's Edit menu item and the edit-profile row below
            // call onSaveClick.
            AuthCard {
                UsernameRow(user.username, onSaveClick)
            }
            Spacer(modifier = Modifier.height(10.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = onSaveClick)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.edit(), stringResource(R.string.edit_profile_description), modifier = Modifier.size(RowIconSize), tint = primary)
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(stringResource(R.string.edit_profile), color = onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = onDeleteAccount)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.delete(), stringResource(R.string.delete_account), modifier = Modifier.size(RowIconSize), tint = primary)
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(stringResource(R.string.delete_account), color = onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        SectionLabel(stringResource(R.string.appearance))
        SettingsCard {
            // Both cards take equal weight. Each passes its body color as ThemePreview's
            // accentColor and the current primaryColor as surfaceColor, so the outgoing sample
            // bubble follows the chosen accent.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                ThemePreview(
                    DranevioThemeMode.LIGHT.name, themeMode == DranevioThemeMode.LIGHT,
                    Color.White, Color(0xFFF0F0F0), primaryColor,
                    { onThemeModeChange(DranevioThemeMode.LIGHT) }, modifier = Modifier.weight(1f),
                )
                ThemePreview(
                    DranevioThemeMode.DARK.name, themeMode == DranevioThemeMode.DARK,
                    Color(0xFF1E1E1E), FallbackColor, primaryColor,
                    { onThemeModeChange(DranevioThemeMode.DARK) }, modifier = Modifier.weight(1f),
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // SpaceBetween spreads the swatches edge to edge. Clicking one sends that exact
                // Color to the view model, which then makes it equal to primaryColor and shows its
                // checkmark.
                AccentPalette.forEach { color ->
                    ColorCircle(color, color == primaryColor, onClick = { onPrimaryColorChange(color) })
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                BackgroundPalette.forEach { color ->
                    ColorCircle(color, color == backgroundColor, checkOnLight = true, onClick = { onBackgroundColorChange(color) })
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Reads the same slider values shown below, so dragging a slider restyles the sample
            // bubbles as the value changes.
            MessagePreview(cornerRadius, textScale, primaryColor)
            Spacer(modifier = Modifier.height(16.dp))
            // The label truncates toward zero, so a radius of 17.8 reads "17".
            SettingSliderRow(
                stringResource(R.string.message_corner_radius), "${cornerRadius.toInt()}",
                cornerRadius, 8f..26f, onCornerRadiusChange,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The label is the scale as a truncated percentage: 1.125 gives 112.5, shown as
            // "112%".
            SettingSliderRow(
                stringResource(R.string.message_text_size), "${(textScale * 100).toInt()}%",
                textScale, 0.9f..1.25f, onTextScaleChange,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        SettingsCard {
            SettingsRow(Icons.wallpaper(), stringResource(R.string.chat_wallpaper), "", onPickWallpaper)
            // The reset link appears only for a non-null, non-empty URL. Resetting stores ""
            // rather than null, and that also hides the link.
            if (!wallpaperUrl.isNullOrEmpty()) {
                Text(
                    stringResource(R.string.reset_wallpaper),
                    modifier = Modifier.clickable { onWallpaperUrlChange("") }.padding(vertical = 8.dp),
                    color = primary,
                    fontSize = 14.sp,
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        SectionLabel(stringResource(R.string.app_section))
        SettingsCard {
            SettingsRow(Icons.chat(), stringResource(R.string.settings_chat_cat), "", onAvatarClick)
            SettingsRow(Icons.settings(), stringResource(R.string.settings_privacy), "", onThemeSelect)
            SettingsRow(Icons.video(), stringResource(R.string.round_video), roundVideoSummary, onRoundVideoClick)
            CheckUpdatesRow()
        }
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable(onClick = onLogout)
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A fixed color that does not follow the theme, shared by the icon and the label.
                val logoutColor = Color(0xFFE57373)
                Icon(Icons.logout(), null, modifier = Modifier.size(RowIconSize), tint = logoutColor)
                Spacer(modifier = Modifier.width(12.dp))
                Text(stringResource(R.string.logout), color = logoutColor, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

/**
 * Shows a row whose status text follows UpdateChecker's shared state, so it can change even when
 * this row did not start the check. Tapping starts a check and asks for the update dialog, which
 * is drawn only while that state is Available.
 */
@Composable
internal fun CheckUpdatesRow() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state by UpdateChecker.state
    val onSurface = MaterialTheme.colorScheme.onSurface
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    var showDialog by remember { mutableStateOf(false) }

    // Any state outside the four listed gives an empty string, and the status Text is then
    // omitted.
    val statusText = when (state) {
        is UpdateChecker.State.Checking -> stringResource(R.string.checking_updates)
        is UpdateChecker.State.Available -> stringResource(R.string.update_available)
        is UpdateChecker.State.UpToDate -> stringResource(R.string.latest_version)
        is UpdateChecker.State.Error -> stringResource(R.string.update_check_error)
        else -> ""
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // check is awaited inside the coroutine, so showDialog is set only after it
                // returns. If the state is then not Available, the flag stays true and the dialog
                // appears whenever the state later becomes Available.
                scope.launch {
                    UpdateChecker.check()
                    showDialog = true
                }
            }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Lucide.ChevronUp, null, modifier = Modifier.size(RowIconSize), tint = MaterialTheme.colorScheme.primary)
        Spacer(modifier = Modifier.width(12.dp))
        Text(stringResource(R.string.check_updates), modifier = Modifier.weight(1f), color = onSurface, fontSize = 15.sp)
        if (statusText.isNotEmpty()) {
            Text(statusText, color = onSurfaceVariant, fontSize = 13.sp)
        }
    }

    // The safe cast yields null for every other state, which keeps the dialog hidden.
    val updateAvailable = state as? UpdateChecker.State.Available
    if (showDialog && updateAvailable != null) {
        UpdateDialog(updateAvailable.info, { showDialog = false })
    }
}

/**
 * Draws a miniature chat inside a rounded card for one theme choice. Selection slightly enlarges
 * the card and fades in a primary-colored border. When supportsAnimatedLayoutMotion is false, both
 * values jump straight to their targets.
 */
@Composable
private fun ThemePreview(
    title: String,
    isSelected: Boolean,
    accentColor: Color,
    bgColor: Color,
    surfaceColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val animate = supportsAnimatedLayoutMotion()
    // The target scale is 1.03 when selected and 1 otherwise. With animation on, a spring (damping
    // 0.8, stiffness 200) moves toward it.
    var scale = if (isSelected) 1.03f else 1f
    if (animate) {
        scale = animateFloatAsState(
            scale,
            spring(dampingRatio = 0.8f, stiffness = 200f),
            label = "themePreviewScale-$title",
        ).value
    }
    // Despite its name, this value is used as the alpha of a fixed 2dp border: 0 hides the border
    // and 1 shows it fully, with a 200ms tween between.
    var borderWidth = if (isSelected) 1f else 0f
    if (animate) {
        borderWidth = animateFloatAsState(
            borderWidth,
            tween(durationMillis = 200, easing = MotionEasing),
            label = "themePreviewBorder-$title",
        ).value
    }

    // Sample colors for the miniature chat, picked by the preview's background.
    val isTrueBlack = accentColor == Color(0xFF1E1E1E)
    // Both checks compare by exact Color value. A card matching neither gets the light sample
    // colors.
    val isPink = accentColor == Color(0xFFFFE8F2)
    // Example: the dark card (0xFF1E1E1E) gets FallbackColor for the incoming bubble and the input
    // bar, and a white line color at 22% alpha.
    val incomingBubble = if (isTrueBlack) FallbackColor else if (isPink) Color.White else Color(0xFFEAEAEA)
    val lineColor = if (isTrueBlack) {
        Color.White.copy(alpha = 0.22f)
    } else if (isPink) {
        Color(0xFFFF7AA8).copy(alpha = 0.22f)
    } else {
        Color.Black.copy(alpha = 0.18f)
    }
    val inputColor = if (isTrueBlack) FallbackColor else if (isPink) Color(0xFFFFD4E5) else Color(0xFFF0F0F0)

    // graphicsLayer scaling changes only drawing, not measured size, so a selected card grows
    // without pushing its neighbour in the row.
    Column(
        modifier = modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.05f)
                .clip(RoundedCornerShape(18.dp))
                .background(accentColor)
                .border(2.dp, MaterialTheme.colorScheme.primary.copy(alpha = borderWidth), RoundedCornerShape(18.dp))
                .padding(0.dp),
        ) {
            Column(modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)).background(accentColor)) {
                Box(modifier = Modifier.fillMaxWidth().height(0.dp)) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(14.dp, 4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(Color.Black.copy(alpha = 0.6f)),
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth().height(0.dp).background(bgColor).padding(horizontal = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(modifier = Modifier.size(10.dp).clip(CircleShape).background(surfaceColor))
                    Spacer(modifier = Modifier.width(5.dp))
                    Column {
                        Box(modifier = Modifier.size(28.dp, 3.dp).clip(RoundedCornerShape(1.5.dp)).background(lineColor))
                        Spacer(modifier = Modifier.height(2.dp))
                        // The second placeholder line uses 60% of the first line's alpha, for
                        // example 0.22 × 0.6 = 0.132.
                        Box(
                            modifier = Modifier
                                .size(20.dp, 2.dp)
                                .clip(RoundedCornerShape(1.dp))
                                .background(lineColor.copy(alpha = lineColor.alpha * 0.6f)),
                        )
                    }
                }
                // weight(1f) gives the bubble area all the height left in the card, and
                // SpaceEvenly spaces the bubbles vertically within it.
                Column(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 10.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.SpaceEvenly,
                ) {
                    // Corner order is topStart, topEnd, bottomEnd, bottomStart, so the incoming
                    // bubble's small corner is at the bottom left and the outgoing bubble's small
                    // corner is at the bottom right.
                    Box(
                        modifier = Modifier
                            .align(Alignment.Start)
                            .fillMaxWidth(0.62f)
                            .height(32.dp)
                            .clip(RoundedCornerShape(7.dp, 7.dp, 7.dp, 2.dp))
                            .background(incomingBubble),
                    )
                    Box(
                        modifier = Modifier
                            .align(Alignment.End)
                            .fillMaxWidth(0.7f)
                            .height(36.dp)
                            .clip(RoundedCornerShape(7.dp, 7.dp, 2.dp, 7.dp))
                            .background(surfaceColor),
                    )
                    Box(
                        modifier = Modifier
                            .align(Alignment.Start)
                            .size(0.dp, 0.dp)
                            .clip(RoundedCornerShape(7.dp, 7.dp, 7.dp, 2.dp))
                            .background(incomingBubble),
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.dp)
                        .background(bgColor)
                        .padding(horizontal = 4.dp, vertical = 3.dp),
                ) {
                    Box(modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(5.dp)).background(inputColor))
                }
            }
        }
    }
}

/**
 * Draws one icon centered in a full-height clickable box, tinted with accentColor when selected
 * and primary otherwise.
 */
@Composable
private fun SettingsNavItem(
    icon: ImageVector,
    isSelected: Boolean,
    onClick: () -> Unit,
    accentColor: Color,
    primary: Color,
    modifier: Modifier = Modifier,
) {
    val tint = if (isSelected) accentColor else primary
    Box(
        modifier = modifier.fillMaxHeight().clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, modifier = Modifier.size(26.dp), tint = tint)
    }
}

/**
 * Draws three equal-weight items above the navigation-bar inset. Only the second item forwards
 * onClick, and the third is always drawn as selected.
 */
@Composable
private fun SettingsBottomNav(
    onClick: () -> Unit,
    accentColor: Color,
    primary: Color,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .height(60.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsNavItem(Icons.home(), false, {}, accentColor, primary, Modifier.weight(1f))
        SettingsNavItem(Icons.settings(), false, onClick, accentColor, primary, Modifier.weight(1f))
        SettingsNavItem(Icons.chat(), true, {}, accentColor, primary, Modifier.weight(1f))
    }
}

/**
 * Draws a 36dp swatch that shows a check icon when selected. The icon is black only on pure white
 * and white on every other color.
 */
@Composable
private fun ColorCircle(
    color: Color,
    isSelected: Boolean,
    checkOnLight: Boolean = false,
    onClick: () -> Unit,
) {
    val circle = Modifier.size(36.dp).clip(CircleShape).background(color)
    Box(
        modifier = (if (checkOnLight) circle.border(1.dp, Color.White.copy(alpha = 0.1f), CircleShape) else circle)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (isSelected) {
            Icon(
                ButtonIcons.check(),
                null,
                modifier = Modifier.size(20.dp),
                tint = if (color == Color.White) Color.Black else Color.White,
            )
        }
    }
}

/**
 * Shows an incoming and an outgoing sample bubble styled by the current slider values.
 */
@Composable
private fun MessagePreview(
    cornerRadius: Float,
    textScale: Float,
    bubbleColor: Color,
) {
    // Example: cornerRadius 17 gives radius 17 and a tail of 0.28 × 17 = 4.76. At 8 the tail would
    // be 2.24, so it is raised to 3; at 26 it is 7.28. The tail uses the unclamped cornerRadius,
    // then clamps itself to 3..8.
    val radius = cornerRadius.coerceIn(8f, 26f)
    val tailRadius = (0.28f * cornerRadius).coerceIn(3f, 8f)
    // Example: scale 1.25 × 14.5 gives 18.125sp. Out-of-range scales are clamped first, so the
    // size stays between about 13.05sp and 18.125sp.
    val fontSize = (textScale.coerceIn(0.9f, 1.25f) * 14.5f).sp
    val isPink = DranevioTheme.matchesPrimary(MaterialTheme.colorScheme)
    // Any non-pink scheme whose background is not exactly Color.White counts as dark.
    val isDark = !isPink && MaterialTheme.colorScheme.background != Color.White
    val incomingColor = if (isPink) Color(0xFFFFAFCB) else if (isDark) Color(0xFF484848) else Color(0xFFE8E8EC)
    val incomingTextColor = if (isPink) Color.Black else if (isDark) Color.White else Color.Black
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Box(
            modifier = Modifier
                .align(Alignment.Start)
                .widthIn(max = 260.dp)
                .clip(RoundedCornerShape(radius.dp, radius.dp, radius.dp, tailRadius.dp))
                .background(incomingColor)
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Text(stringResource(R.string.hey_whats_up), color = incomingTextColor, fontSize = fontSize)
        }
        Box(
            modifier = Modifier
                .align(Alignment.End)
                .widthIn(max = 260.dp)
                .clip(RoundedCornerShape(radius.dp, radius.dp, tailRadius.dp, radius.dp))
                .background(bubbleColor)
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // The outgoing text is always white, whatever accent color fills the bubble.
            Text(stringResource(R.string.not_much), color = Color.White, fontSize = fontSize)
        }
    }
}

/**
 * Shows the username with a tap-to-copy action and a long-press popup. The popup has Copy and Edit
 * items; Edit forwards to onClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun UsernameRow(
    username: String,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    var showMenu by remember { mutableStateOf(false) }
    // showMenu controls whether the Popup exists, while menuVisible records whether it should
    // stay. Dismissal only clears menuVisible, and the effect inside the popup then removes it.
    var menuVisible by remember { mutableStateOf(false) }
    // "clipboard" is the value of Context.CLIPBOARD_SERVICE. The cast fixes the result to the
    // android.content ClipboardManager.
    val clipboardManager = remember(context) { context.getSystemService("clipboard") as ClipboardManager }
    val dividerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
    Column(modifier = Modifier.fillMaxWidth()) {
        Box {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .combinedClickable(
                        onLongClick = {
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            showMenu = true
                            menuVisible = true
                        },
                        onClick = { clipboardManager.setText(username) },
                    )
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) {
                Text(stringResource(R.string.username), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.5.sp)
                Spacer(modifier = Modifier.height(4.dp))
                Text("@$username", color = MaterialTheme.colorScheme.onSurface, fontSize = 15.5.sp)
            }
            if (showMenu) {
                // IntOffset is in pixels, so the popup's 100px downward offset covers a different
                // dp distance on each screen density. With focusable set, a back press or an
                // outside tap sends onDismissRequest.
                Popup(
                    offset = IntOffset(0, 100),
                    onDismissRequest = { menuVisible = false },
                    properties = PopupProperties(focusable = true),
                ) {
                    // The popup is removed once its menu has been hidden.
                    LaunchedEffect(menuVisible) {
                        if (!menuVisible) showMenu = false
                    }
                    Surface(shape = RoundedCornerShape(12.dp), shadowElevation = 8.dp) {
                        Column {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.copy)) },
                                onClick = {
                                    clipboardManager.setText(username)
                                    menuVisible = false
                                },
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.edit)) },
                                onClick = {
                                    menuVisible = false
                                    onClick()
                                },
                            )
                        }
                    }
                }
            }
        }
        HorizontalDivider(thickness = 1.dp, color = dividerColor)
    }
}

/**
 * Draws one settings row: an icon, a label, a right-side subtitle and a trailing chevron.
 */
@Composable
internal fun SettingsRow(
    icon: ImageVector,
    label: String,
    subtitle: String,
    onClick: (() -> Unit)? = null,
) {
    val onSurface = MaterialTheme.colorScheme.onSurface
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick ?: {})
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, modifier = Modifier.size(RowIconSize), tint = MaterialTheme.colorScheme.primary)
        Spacer(modifier = Modifier.width(12.dp))
        Text(label, modifier = Modifier.weight(1f), color = onSurface, fontSize = 15.sp)
        // An empty subtitle still places an empty Text, so the chevron keeps its 8dp gap from the
        // label.
        Text(subtitle, color = onSurfaceVariant, fontSize = 14.sp)
        Spacer(modifier = Modifier.width(8.dp))
        Icon(Icons.chevron(), null, modifier = Modifier.size(RowIconSize), tint = onSurfaceVariant)
    }
}

/**
 * Title and value label above a DranevioSlider limited to range.
 */
@Composable
private fun SettingSliderRow(
    title: String,
    subtitle: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    onValueChange: (Float) -> Unit,
) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
            Text(subtitle, color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
        Spacer(modifier = Modifier.height(6.dp))
        // The value and range go to the slider unchanged. Each caller builds the subtitle from the
        // same value, so the label and the thumb always agree.
        DranevioSlider(value = value, onValueChange = onValueChange, valueRange = range)
    }
}
