/*
 * Builds the registration form: a photo picker row, a username field with a live availability
 * line, two password fields and an email field, all held in remembered local state. Each username
 * edit restarts RegisterUsernameCheck, and the view model's usernameAvailability value drives the
 * status text under the field. The register button checks the input, copies any picked photo to a
 * temporary file and calls viewModel.register in a coroutine. The view model's state then drives
 * the rest: Loading disables input, Error and RequiresEmailOtp show messages, and Success triggers
 * onRegisterSuccess once. The gallery picker is drawn over the form while showGallery is true.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ui2.DranevioGalleryPicker
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.UsernameAvailabilityState as UsernameAvailability
import android.net.Uri
import androidx.compose.runtime.rememberCoroutineScope
import app.media.FileUtils
import app.ui.rememberGlassBarColors
import app.ui.containerColor
import app.ui.contentColor
import app.media.mapMimeToExtension
import com.dranevio.messenger.R
import kotlinx.coroutines.launch

/**
 * Draws a tappable label and value row. A blank value is replaced by the placeholder, dimmed to
 * 58% opacity. A 1 dp divider at 8% onSurface opacity is drawn below the column unless hideDivider
 * is true.
 */
@Composable
fun PickerField(label: String, value: String, placeholder: String, onClick: () -> Unit, hideDivider: Boolean = false) {
    val dividerColors = MaterialTheme.colorScheme
    val dividerColor = dividerColors.onSurface.copy(alpha = 0.08f); Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.5.sp); Spacer(Modifier.height(4.dp)); Text(
            if (value.isBlank()) placeholder else value,
            color = if (value.isBlank()) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.58f) else MaterialTheme.colorScheme.onSurface,
            fontSize = 15.5.sp
        )
    }; if (!hideDivider) HorizontalDivider(thickness = 1.dp, color = dividerColor)
}

@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onRegisterSuccess: () -> Unit,
    onBackToLogin: () -> Unit
) {
    // Field values survive recomposition through remember, but they reset when the screen leaves
    // composition. Every field's onValueChange also clears err, so a local error message
    // disappears as soon as the user edits any field.
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var pass by remember { mutableStateOf("") }
    var confirmPass by remember { mutableStateOf("") }
    var err by remember { mutableStateOf("") }
    var avatarUri by remember { mutableStateOf<String?>(null) }
    // Holds the gallery pick as a URI string. It is shown by its last path segment and copied to a
    // file only when the form is submitted.
    var localUri by remember { mutableStateOf<String?>(null) }
    var showGallery by remember { mutableStateOf(false) }
    val state = viewModel.state
    // Derived on every recomposition, so all four fields and the button become disabled for
    // exactly as long as the view model reports Loading.
    val busy = state.value is AuthState.Loading
    val usernameAvailability by viewModel.usernameAvailability
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    val navUsernameGlass = rememberGlassBarColors()
    // The flag is remembered, so once the first Success has called onRegisterSuccess, later
    // Success values or effect restarts do not navigate again.
    var pendingSuccessNavigation by remember { mutableStateOf(false) }
    LaunchedEffect(state.value) { if (!pendingSuccessNavigation && state.value is AuthState.Success) { pendingSuccessNavigation = true; onRegisterSuccess() } }

    // Keying on username cancels the previous run whenever the text changes. If the check
    // suspends, only the latest input's check can finish.
    LaunchedEffect(username) { RegisterUsernameCheck(viewModel, username) }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).imePadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // This bar sits above the scrolling area and stays fixed. The spacer pads it by the status
        // bar inset so the 56 dp row starts below the system bar.
        Column(Modifier.fillMaxWidth().background(navUsernameGlass.containerColor.copy(alpha = 0.92f))) {
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Row(
                Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(48.dp).clickable(onClick = onBackToLogin), contentAlignment = Alignment.Center) {
                    Icon(AppIcons.backArrow(), stringResource(R.string.nav_close), tint = navUsernameGlass.contentColor)
                }
                Text(stringResource(R.string.auth_register), Modifier.weight(1f), color = navUsernameGlass.contentColor, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                // Reserves the same 48 dp as the back button box at the right end of the row.
                Spacer(Modifier.size(48.dp))
            }
        }
        // weight(1f) gives this box all height left below the bar, and imePadding on the outer
        // column shrinks that height while the keyboard is open.
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
            // Built once per recomposition of the box and shared by all four text fields, so they
            // have the same horizontal inset and colors.
            val WidthFieldModifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp)
            val cs = MaterialTheme.colorScheme
            val TextFieldColors = dranevioPanelOutlinedTextFieldColors()
            // The column takes at most 360 dp of width, and the fields inside fill that width.
            Column(Modifier.widthIn(max = 360.dp).fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top) {
                PickerField(stringResource(R.string.profile_data_photo), localUri?.substringAfterLast('/') ?: stringResource(R.string.auth_select), stringResource(R.string.auth_not_selected), { showGallery = true }, hideDivider = true)
                Spacer(Modifier.height(6.dp)); Text("Имя пользователя на DoruS", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp).fillMaxWidth(), fontSize = 11.sp)
                OutlinedTextField(
                    value = username,
                    onValueChange = { username = it; err = "" },
                    modifier = WidthFieldModifier,
                    label = { Text("DorusID") },
                    singleLine = true,
                    colors = TextFieldColors,
                    enabled = !busy
                )
                // Maps each availability state to a status message. Idle maps to an empty string,
                // which hides the status line below.
                val usernameStatusText = when (usernameAvailability) {
                    UsernameAvailability.Checking -> "Проверяем доступность"
                    UsernameAvailability.Available -> "Имя свободно"
                    UsernameAvailability.Taken -> "Имя уже занято"
                    UsernameAvailability.Invalid -> "Используйте Latin и цифры"
                    UsernameAvailability.Idle -> ""
                }
                if (usernameStatusText.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        usernameStatusText,
                        modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                        color = when (usernameAvailability) {
                            UsernameAvailability.Available -> cs.primary
                            UsernameAvailability.Taken, UsernameAvailability.Invalid -> cs.error
                            else -> cs.onSurfaceVariant
                        },
                        fontSize = 11.sp
                    )
                }
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = pass,
                    onValueChange = { pass = it; err = "" },
                    modifier = WidthFieldModifier,
                    label = { Text(stringResource(R.string.auth_password)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    colors = TextFieldColors,
                    enabled = !busy
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = confirmPass,
                    onValueChange = { confirmPass = it; err = "" },
                    modifier = WidthFieldModifier,
                    label = { Text(stringResource(R.string.auth_repeat_password)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    colors = TextFieldColors,
                    enabled = !busy
                )
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it; err = "" },
                    modifier = WidthFieldModifier,
                    label = { Text(stringResource(R.string.auth_email)) },
                    singleLine = true,
                    colors = TextFieldColors,
                    enabled = !busy
                )
                // Shown only while the view model reports that email confirmation is required. It
                // is separate from the local err text and the server error text below.
                if (state.value is AuthState.RequiresEmailOtp) 
                    Text("Проверьте почту и подтвердите email.", modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp).fillMaxWidth(), color = cs.onSurfaceVariant, fontSize = 12.sp)
                if (err.isNotEmpty()) 
                    Text(err, modifier = Modifier.padding(vertical = 8.dp, horizontal = 16.dp).fillMaxWidth(), color = cs.error, fontSize = 11.sp)
                // Copying the state into a local val lets Kotlin smart-cast it to AuthState.Error,
                // because state.value is read through the State interface and cannot be
                // smart-cast.
                val authState = state.value
                if (authState is AuthState.Error) AuthErrorText(authState.message)
                // Does nothing while busy. Otherwise, register runs only if username, password and
                // confirmation are non-blank and the two passwords match. If they differ, the
                // mismatch message wins even when a field is empty: a blank username with "x" and
                // "y" still shows the mismatch message. A blank username with "x" and "x" shows
                // the fill-all-fields message. The avatar copy runs inside the launched coroutine,
                // and a null localUri sends a null avatarFile.
                Spacer(Modifier.height(12.dp)); TextButton(onClick = { if (!busy) { val hasEmptyField = username.isBlank() || pass.isBlank() || confirmPass.isBlank(); if (!hasEmptyField && pass == confirmPass) { scope.launch { viewModel.register(username.trim(), pass, username.trim(), avatarFile = localUri?.let { FileUtils.copyUriToTempFile(ctx, Uri.parse(it), "avatar", ::mapMimeToExtension) }) } } else err = if (pass != confirmPass) "Пароли не совпадают" else "Заполните все поля" } }, enabled = !busy, colors = ButtonDefaults.textButtonColors(contentColor = cs.primary)) {
                    // While Loading, a 16 dp spinner replaces the label, so the button keeps its
                    // place.
                    if (busy) CircularProgressIndicator(Modifier.size(16.dp)) else Text(stringResource(R.string.auth_register))
                } 

                Spacer(Modifier.height(6.dp))
            }
        }
    }

    // Composed after the form column, so the picker draws on top of it. Dismissing or confirming
    // sets showGallery back to false.
    if (showGallery) {
        // DranevioGalleryPicker call for registration avatar
        DranevioGalleryPicker(
            photosOnly = true,
            maxItems = 1,
            onDismiss = { showGallery = false },
            onConfirm = { uris -> localUri = (uris as? List<*>)?.firstOrNull()?.toString(); showGallery = false }
        )
    }
}
