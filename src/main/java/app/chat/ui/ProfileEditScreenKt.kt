/*
 * Compose screen for editing the signed-in user's profile. Editable field states are seeded from
 * the loaded user and handed to shared field composables. Every username change triggers an
 * availability check, whose latest result is read when Save is pressed. Save checks username
 * availability and the birthday age rule, then calls updateProfile; the saving flag and error text
 * are reset on every outcome. Avatar changes go through a separate chain: header tap opens the
 * gallery, the picked Uri opens the crop dialog, and the cropped JPEG is uploaded.
 */
package app.chat.ui

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R
import com.dranevio.messenger.network.SettingsState
import com.dranevio.messenger.network.SettingsViewModel
import com.dranevio.messenger.network.User
import app.chat.ui2.DranevioGalleryPicker
import app.ui.AuthCard
import app.ui.PrimaryButton
import app.ui.ProfileIdentityHeader
import app.ui.SectionLabel
import app.ui.dranevioGlass
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import com.dranevio.messenger.network.UsernameAvailabilityState as UsernameAvailability

@Composable
fun ProfileEditScreen(viewModel: SettingsViewModel, onBack: () -> Unit) {
    val state = viewModel.state
    val context = LocalContext.current
    // The user is null until the state is Success, so the fields start empty and the header shows
    // "?".
    val user: User? = (state.value as? SettingsState.Success)?.user

    // Keyed on user?.id, so the fields are reseeded when the user first loads or a different user
    // appears, but not when the same user recomposes. Edits in progress are therefore kept.
    val displayName = remember(user?.id) { mutableStateOf(user?.display_name ?: "") }
    val username = remember(user?.id) { mutableStateOf(user?.username ?: "") }
    val bio = remember(user?.id) { mutableStateOf(user?.bio ?: "") }
    val birthday = remember(user?.id) {
        // Дата из "ГГГГ-ММ-ДД" (или уже "ДД.ММ.ГГГГ") приводится к виду "ДД.ММ.ГГГГ"
        mutableStateOf(user?.birthday?.let { iso ->
            val raw = iso.trim()
            if (raw.isBlank()) "" else {
                // Anything from 'T' on is dropped, so "1990-05-07T00:00:00Z" becomes "1990-05-07".
                val ts = if (raw.contains('T')) raw.substringBefore('T') else raw
                val parts = ts.split('.', '-', '/')
                // Example: "1990-05-07" splits into [1990, 05, 07]; the first part has 4 chars, so
                // the result is "07.05.1990". "7.5.1990" stays "7.5.1990", because take(2) only
                // truncates and never pads. A value without exactly three parts, such as
                // "19900507", is kept as is.
                if (parts.size != 3) ts else if (parts[0].length == 4) {
                    "${parts[2].take(2)}.${parts[1].take(2)}.${parts[0]}"
                } else {
                    "${parts[0].take(2)}.${parts[1].take(2)}.${parts[2]}"
                }
            }
        } ?: "")
    }

    // Shows the button spinner and blocks double submits. Every exit path of the save handler sets
    // it back to false.
    val saving = remember { mutableStateOf(false) }
    // Holds the message shown under the cards: username or age validation failures, or the server
    // error from updateProfile.
    val usernameError = remember { mutableStateOf<String?>(null) }

    // Resolved during composition because stringResource is composable and cannot be called inside
    // the onClick lambda.
    val errorText = stringResource(R.string.profile_edit_error)
    val usernameTakenText = stringResource(R.string.profile_edit_username_taken)

    val usernameAvailability = viewModel.usernameAvailability
    // Each new username cancels the previous effect and starts a new check. The result lands in
    // usernameAvailability, which the save handler reads at click time.
    LaunchedEffect(username.value) { viewModel.checkUsername(username.value) }

    val colors = MaterialTheme.colorScheme

    // The same HazeState marks the scrolling Column as the haze source and is passed to the
    // header's dranevioGlass.
    val hazeState = remember { HazeState() }
    // Открыта ли галерея выбора аватара
    var gallery by remember { mutableStateOf(false) }
    // Выбранное изображение, ожидающее кропа; null = кроп закрыт
    var cropUri by remember { mutableStateOf<Uri?>(null) }
    // imePadding lifts the content above the keyboard. The header Row comes after the Column in
    // this Box, so it is drawn on top of the scrolled content.
    Box(
        Modifier
            .fillMaxSize()
            .background(colors.background, RectangleShape)
            .imePadding()
    ) {
        // The 56dp top padding plus status bar insets matches the header's height and insets, so
        // the first item starts just below the overlaid header.
        Column(
            Modifier
                .fillMaxSize()
                .haze(hazeState)
                .verticalScroll(rememberScrollState())
                .padding(top = 56.dp)
                .windowInsetsPadding(WindowInsets.statusBars)
                .padding(horizontal = 24.dp)
                .padding(top = 20.dp, bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The avatar header and the hint text below both open the gallery picker.
            ProfileIdentityHeader(
                displayName = user?.display_name ?: user?.username ?: "?",
                avatarUrl = user?.avatar_url,
                subtitle = null,
                variant = "hero",
                isOnline = true,
                onClick = { gallery = true }
            )
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(R.string.profile_edit_hint),
                Modifier.clickable { gallery = true },
                color = colors.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(24.dp))

            SectionLabel(stringResource(R.string.settings_profile), Modifier.fillMaxWidth())
            AuthCard {
                // The MutableState objects themselves are passed, so the fields write straight
                // into this screen's state.
                AuthFieldsContent(displayName, username, bio, usernameAvailability)
            }
            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.auth_contact_info), Modifier.fillMaxWidth())
            AuthCard {
                // AuthCardContent5 returns something that is invoked here with the AuthCard
                // content receiver.
                AuthCardContent5(birthday, context)(this)
            }

            usernameError.value?.let {
                Spacer(Modifier.height(14.dp))
                Text(it, color = colors.error, fontSize = 13.sp)
            }
            Spacer(Modifier.height(24.dp))
            PrimaryButton(
                stringResource(R.string.save),
                loading = saving.value, enabled = !saving.value,
                onClick = {
                    saving.value = true
                    usernameError.value = null
                    val avail = usernameAvailability.value
                    val ageErr = birthdayAgeError(context, birthday.value)
                    val err = when {
                        // Checks run in order and the first match wins. Any availability other
                        // than Taken or Invalid, such as a check still running, falls through to
                        // the age check.
                        avail == UsernameAvailability.Taken -> usernameTakenText
                        avail == UsernameAvailability.Invalid -> context.getString(R.string.auth_error_username_invalid)
                        ageErr != null -> ageErr
                        else -> null
                    }
                    if (err != null) { usernameError.value = err; saving.value = false }
                    else {
                        // Blank text fields are sent as null. The birthday is converted back
                        // through birthdayIsoOrNull. On success it navigates back; on error a null
                        // message falls back to the generic errorText.
                        viewModel.updateProfile(
                            displayName = displayName.value.ifBlank { null },
                            username = username.value.ifBlank { null },
                            bio = bio.value.ifBlank { null },
                            birthday = birthdayIsoOrNull(birthday.value),
                            onSuccess = { saving.value = false; onBack() },
                            onError = { msg -> usernameError.value = msg ?: errorText; saving.value = false }
                        )
                    }
                }
            )
            Spacer(Modifier.height(10.dp))
            // A second back action at the end of the form, using the same onBack as the header
            // arrow.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    stringResource(R.string.back),
                    color = colors.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Шапка поверх прокручиваемого содержимого: кнопка назад и заголовок
        Row(
            Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .dranevioGlass(colors.background, true, hazeState)
                .windowInsetsPadding(WindowInsets.statusBars)
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 48dp square gives the back arrow its tap area.
            Box(
                Modifier
                    .size(48.dp)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    stringResource(R.string.cd_back),
                    tint = colors.onSurface
                )
            }
            // weight(1f) makes the title take the rest of the row beside the back button.
            Text(
                stringResource(R.string.profile_edit),
                Modifier.weight(1f),
                color = colors.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // After a pick, cropUri is set to the first picked Uri, or null if none, which leaves the
        // crop dialog closed. The crop dialog then uploads the JPEG; upload failures only show a
        // toast.
        if (gallery) {
            DranevioGalleryPicker(true, 1, { gallery = false }) { uri ->
                cropUri = (uri as List<*>).firstOrNull() as Uri?
                gallery = false
            }
        }

        // Кроп аватара перед загрузкой
        cropUri?.let { uri ->
            AvatarCropDialog(
                uri = uri,
                onDismiss = { cropUri = null },
                onCropped = { jpeg ->
                    cropUri = null
                    viewModel.uploadAvatar(
                        imageBytes = jpeg,
                        onSuccess = { },
                        onError = { Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show() }
                    )
                }
            )
        }
    }
}
