/*
 * Holds the user's own profile and the appearance settings as Compose state for the settings
 * screens. Each appearance setter writes to ThemePreferences first and then sets the state from
 * the stored value, so clamped or blank input shows as it was saved. Profile calls add a Bearer
 * header from TokenManager and end in a Success or Error state, a Boolean, or onSuccess/onError
 * callbacks. After a successful save or avatar upload, reloadUser rereads the profile into state.
 * checkUsername cancels any earlier check, so only the latest input can set the availability.
 */
package com.dranevio.messenger.network

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranevio.messenger.network.UsernameAvailabilityState as UsernameAvailability
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Own profile (load, edit, avatar, username check) and the appearance settings. The appearance
 * lives in [ThemePreferences]; every setter writes through, so a new instance starts from the last
 * choice.
 */
class SettingsViewModel(
    private val tokenManager: TokenManager,
    private val themePreferences: ThemePreferences,
) : ViewModel() {

    /**
     * Starts as Loading until load() or reloadUser fills it.
     */
    private val _state = mutableStateOf<SettingsState>(SettingsState.Loading)
    val state: State<SettingsState> = _state

    private val _themeMode = mutableStateOf(themePreferences.themeMode)
    val themeMode: State<DranevioThemeMode> = _themeMode
    /**
     * derivedStateOf recomputes only when _themeMode changes, so readers of the flag are not
     * notified on other writes.
     */
    val isDarkTheme: State<Boolean> = derivedStateOf { _themeMode.value == DranevioThemeMode.DARK }
    val isKittyTheme: State<Boolean> = derivedStateOf { _themeMode.value == DranevioThemeMode.HELLO_KITTY }

    private val _primaryColor = mutableStateOf(Color(themePreferences.primaryColor))
    val primaryColor: State<Color> = _primaryColor

    private val _backgroundColor = mutableStateOf(Color(themePreferences.backgroundColor))
    val backgroundColor: State<Color> = _backgroundColor

    private val _wallpaperUrl = mutableStateOf(themePreferences.wallpaperUrl)
    val wallpaperUrl: State<String?> = _wallpaperUrl

    private val _messageCornerRadius = mutableStateOf(themePreferences.messageCornerRadius)
    val messageCornerRadius: State<Float> = _messageCornerRadius

    private val _messageTextScale = mutableStateOf(themePreferences.messageTextScale)
    val messageTextScale: State<Float> = _messageTextScale

    private val _usernameAvailability = mutableStateOf<UsernameAvailability>(UsernameAvailability.Idle)
    val usernameAvailability: State<UsernameAvailability> = _usernameAvailability
    /**
     * The pending debounced check; it is cancelled on every new keystroke so an older reply cannot
     * overwrite a newer verdict.
     */
    private var usernameCheckJob: Job? = null

    /**
     * Fetched from RetrofitClient on each use rather than held here.
     */
    private val api: DranevioApi get() = RetrofitClient.getInstance()

    /**
     * Null when no one is signed in; every network method below treats that as failure before
     * sending anything.
     */
    private fun bearer(): String? = tokenManager.getToken()?.let { "Bearer $it" }

    fun setThemeMode(mode: DranevioThemeMode) {
        // Preferences are written before the state changes, so a new instance built from them
        // starts on this mode.
        themePreferences.themeMode = mode
        _themeMode.value = mode
    }

    fun setPrimaryColor(color: Color) {
        themePreferences.primaryColor = color.toArgb()
        _primaryColor.value = color
    }

    fun setBackgroundColor(color: Color) {
        themePreferences.backgroundColor = color.toArgb()
        _backgroundColor.value = color
    }

    fun setWallpaperUrl(url: String?) {
        themePreferences.wallpaperUrl = url
        // Read back from the preferences, which store a blank URL as none, so "   " ends up here
        // as null.
        _wallpaperUrl.value = themePreferences.wallpaperUrl
    }

    fun setMessageCornerRadius(radius: Float) {
        themePreferences.messageCornerRadius = radius
        // The stored value is clamped to 8..26, so 30f shows as 26f.
        _messageCornerRadius.value = themePreferences.messageCornerRadius
    }

    fun setMessageTextScale(scale: Float) {
        themePreferences.messageTextScale = scale
        // Clamped to 0.9..1.25, so 2.0f shows as 1.25f.
        _messageTextScale.value = themePreferences.messageTextScale
    }

    /** Reads the own profile. Loading is shown only while nothing has been loaded yet. */
    fun load() {
        val auth = bearer()
        if (auth == null) {
            _state.value = SettingsState.Error("Не выполнен вход")
            return
        }
        // A refresh keeps the profile already on screen instead of switching back to Loading.
        if (_state.value !is SettingsState.Success) _state.value = SettingsState.Loading
        viewModelScope.launch {
            _state.value = try {
                val response = api.getMe(auth)
                val user = response.body()
                // A non-2xx reply or an empty body becomes an Error that names the status, for
                // example HTTP 500.
                if (response.isSuccessful && user != null) SettingsState.Success(user)
                else SettingsState.Error("Не удалось загрузить профиль (HTTP ${response.code()})")
            } catch (e: Exception) {
                // Any thrown exception is reported as a lost connection.
                SettingsState.Error("Нет соединения с сервером")
            }
        }
    }

    /** Saves the quick-edit fields; true when the server took them, and the profile is reread. */
    suspend fun saveProfile(displayName: String, username: String, bio: String, email: String): Boolean {
        val auth = bearer() ?: return false
        // Blank display name and bio are sent as null, which clears them. The username is always
        // sent, trimmed. A blank email is left out, so the server keeps its value.
        val body = buildMap<String, String?> {
            put("display_name", displayName.trim().ifBlank { null })
            put("username", username.trim())
            put("bio", bio.trim().ifBlank { null })
            if (email.isNotBlank()) put("email", email.trim())
        }
        return try {
            val ok = api.updateProfile(auth, body).isSuccessful
            // The reload's own failure is ignored and does not change the returned true.
            if (ok) reloadUser(auth)
            ok
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Saves the full editor. Null fields are left out, so the server keeps them; onError gets the
     * reason it can name (a taken or invalid username) or null.
     */
    fun updateProfile(
        displayName: String?,
        username: String?,
        bio: String?,
        birthday: String?,
        onSuccess: () -> Unit,
        onError: (String?) -> Unit,
    ) {
        // Calls onError(null) and returns; no request is made.
        val auth = bearer() ?: return onError(null)
        val body = buildMap<String, String?> {
            // Unlike saveProfile, an empty or blank value is sent as a trimmed empty string, not
            // null. Only a null argument omits the key.
            displayName?.let { put("display_name", it.trim()) }
            username?.let { put("username", it.trim()) }
            bio?.let { put("bio", it.trim()) }
            // The birthday is passed through untrimmed.
            birthday?.let { put("birthday", it) }
        }
        viewModelScope.launch {
            try {
                val response = api.updateProfile(auth, body)
                when {
                    // onSuccess runs after the reread, so state already holds the new profile when
                    // the caller reacts.
                    response.isSuccessful -> { reloadUser(auth); onSuccess() }
                    // 409 and 400 get readable reasons. Any other failure code gives
                    // onError(null).
                    response.code() == 409 -> onError("Имя пользователя уже занято")
                    response.code() == 400 -> onError("Недопустимое имя пользователя")
                    else -> onError(null)
                }
            } catch (e: Exception) {
                onError(null)
            }
        }
    }

    /** Uploads a cropped JPEG as the avatar; true when the server stored it. */
    suspend fun uploadAvatar(context: Context, imageBytes: ByteArray): Boolean {
        val auth = bearer() ?: return false
        return try {
            // Success reloads the profile so the new avatar URL reaches state.
            val ok = api.uploadAvatar(auth, avatarPart(imageBytes)).isSuccessful
            if (ok) reloadUser(auth)
            ok
        } catch (e: Exception) {
            false
        }
    }

    fun uploadAvatar(imageBytes: ByteArray, onSuccess: () -> Unit, onError: (String?) -> Unit) {
        val auth = bearer() ?: return onError(null)
        viewModelScope.launch {
            try {
                val response = api.uploadAvatar(auth, avatarPart(imageBytes))
                // A failed reply reports only its status, for example "HTTP 413".
                if (response.isSuccessful) { reloadUser(auth); onSuccess() } else onError("HTTP ${response.code()}")
            } catch (e: Exception) {
                // The exception message can itself be null.
                onError(e.message)
            }
        }
    }

    /**
     * Checks a username while it is typed: the own current name needs no check, a malformed one is
     * Invalid at once, and the rest ask the server after a short pause. Only the latest input wins.
     */
    fun checkUsername(username: String) {
        // Cancelling first means a check still waiting in its pause never sends its request.
        usernameCheckJob?.cancel()
        val name = username.trim()
        val own = (_state.value as? SettingsState.Success)?.user?.username
        when {
            // Matching ignores case, so typing "alice" while the profile holds "Alice" returns to
            // Idle.
            name.isEmpty() || name.equals(own, ignoreCase = true) -> {
                _usernameAvailability.value = UsernameAvailability.Idle
                return
            }
            // Only 3 to 32 letters, digits or underscores pass, so "ab" or "a-b" is Invalid
            // without a request.
            !name.matches(USERNAME) -> {
                _usernameAvailability.value = UsernameAvailability.Invalid
                return
            }
        }
        // Checking shows at once, during the pause as well.
        _usernameAvailability.value = UsernameAvailability.Checking
        usernameCheckJob = viewModelScope.launch {
            // A keystroke within 350 ms cancels this job, so a burst of typing ends in one
            // request.
            delay(350)
            _usernameAvailability.value = try {
                val response = api.checkUsernameAvailability(name)
                when {
                    // A success whose body is missing or says available=false counts as Taken.
                    response.isSuccessful && response.body()?.available == true -> UsernameAvailability.Available
                    response.isSuccessful -> UsernameAvailability.Taken
                    response.code() == 400 -> UsernameAvailability.Invalid
                    else -> UsernameAvailability.Idle
                }
            } catch (e: Exception) {
                UsernameAvailability.Idle
            }
        }
    }

    /**
     * Any failure here leaves the current state as it was.
     */
    private suspend fun reloadUser(auth: String) {
        try {
            val response = api.getMe(auth)
            response.body()?.takeIf { response.isSuccessful }?.let { _state.value = SettingsState.Success(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * Sent as form field "file", file name avatar.jpg, typed image/jpeg.
     */
    private fun avatarPart(imageBytes: ByteArray): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", "avatar.jpg", imageBytes.toRequestBody("image/jpeg".toMediaType()))

    private companion object {
        val USERNAME = Regex("^[a-zA-Z0-9_]{3,32}$")
    }
}
