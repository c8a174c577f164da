/*
 * Builds the sign-in screen inside a BoxWithConstraints scope. It scales its spacing and sizes
 * from the available width and height, draws a tinted glow behind a scrollable, centred column,
 * and shows a title, tagline, credential card, error line, login button and sign-up link. The
 * email and password holders are shared between the card, the button's enabled check and the click
 * handler, so all three see the same edits. The auth state decides whether an error line appears
 * and whether the button shows loading.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.AuthCard
import app.ui.ChatLambdaTask
import app.ui.PrimaryButton
import com.dranevio.messenger.R
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.AuthViewModel

@Composable
internal fun BoxWithConstraintsScope.AuthScreenContent(
    viewModel: AuthViewModel,
    email: MutableState<String>,
    password: MutableState<String>,
    authState: State<com.dranevio.messenger.network.AuthState>,
    onForgot: () -> Unit
) {
    // Constraints are read as plain dp numbers so they can be scaled and then clamped back into
    // dp. For example, a height of 600 gives a logo spacer of 84dp and a card gap of 48dp.
    val maxWidth = maxWidth.value.toFloat()
    val maxHeight = maxHeight.value.toFloat()
    val primaryColor = MaterialTheme.colorScheme.primary
    val onSurfaceColor = MaterialTheme.colorScheme.onSurface
    val onSurfaceVariantColor = MaterialTheme.colorScheme.onSurfaceVariant
    val errorColor = MaterialTheme.colorScheme.error
    // Narrow screens below 360dp get 20dp side padding, so a 320dp-wide phone keeps 280dp of
    // content.
    val hPad = if (maxWidth < 360f) 20f else 24f
    val glowSize = (maxWidth * 0.95f).dp.coerceIn(260.dp, 360.dp)
    // 14% of the height, clamped to 44 to 112dp. An 800dp height gives exactly 112dp and a 250dp
    // height would give 35dp, which is raised to 44dp.
    val logoSize = (maxHeight * 0.14f).dp.coerceIn(44.dp, 112.dp)
    val cardInset = 24.dp
    // The lower bound is cardInset, so the gap above the card is never smaller than the 24dp gap
    // below it. At a 250dp height, 8% gives 20dp, which is raised to 24dp.
    val cardPad = (maxHeight * 0.08f).dp.coerceIn(cardInset, 64.dp)
    // The navigation bar inset is added to the bottom padding so the last row can scroll clear of
    // the system bar.
    val bottomPad = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Soft radial glow shifted past the top-left corner
    Box(
        modifier = Modifier.offset(x = (-80).dp, y = (-120).dp).size(glowSize)
            .background(Brush.radialGradient(0f to primaryColor.copy(alpha = 0.18f), 0.65f to Color.Transparent))
    )
    // widthIn comes before fillMaxWidth, so the column fills the width only up to 520dp. Padding
    // comes after verticalScroll, so the margins scroll together with the content.
    Column(
        modifier = Modifier.widthIn(max = 520.dp).align(Alignment.TopCenter).fillMaxWidth().fillMaxHeight().verticalScroll(rememberScrollState()).padding(horizontal = hPad.dp).padding(top = 28.dp, bottom = bottomPad + 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(logoSize))
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.auth_title), color = onSurfaceColor, fontSize = 34.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
            Text(stringResource(R.string.auth_tagline), color = onSurfaceVariantColor, fontSize = 15.sp, textAlign = TextAlign.Center)
        }
        Spacer(modifier = Modifier.height(cardPad))
        AuthCard { AuthCardContent(email, password) }
        Spacer(modifier = Modifier.height(cardInset))
        // State.value is a property read, so Kotlin cannot smart-cast it after the check and the
        // next line casts explicitly.
        if (authState.value is com.dranevio.messenger.network.AuthState.Error) {
            val err = (authState.value as com.dranevio.messenger.network.AuthState.Error).message
            Text(err, color = errorColor, fontSize = 13.sp, modifier = Modifier.padding(bottom = 16.dp))
        }
        // The same Loading check appears both in loading and in enabled, so a request in flight
        // shows a spinner and also blocks a second click.
        val loading = authState.value is com.dranevio.messenger.network.AuthState.Loading
        PrimaryButton(
            text = stringResource(R.string.auth_button_login),
            loading = loading,
            enabled = email.value.isNotBlank() && password.value.isNotBlank() && authState.value !is com.dranevio.messenger.network.AuthState.Loading,
            onClick = remember(viewModel) { ChatLambdaTask(viewModel, email, password, 11) }
        )
        Row(modifier = Modifier.padding(top = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.auth_no_account), color = onSurfaceVariantColor, fontSize = 14.sp)
            Spacer(modifier = Modifier.width(4.dp))
            // Tapping this text invokes the onForgot callback passed in by the caller.
            Text(
                text = stringResource(R.string.auth_sign_up),
                color = primaryColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.clickable(onClick = onForgot)
            )
        }
    }
}
