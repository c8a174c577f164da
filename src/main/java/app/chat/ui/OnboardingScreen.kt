/*
 * Shows the first-run screen as a single column filling the screen on the theme background. It
 * reuses the login screen's title and tagline strings. Its only input is the start button, which
 * calls onFinish. The screen stores nothing itself, so what comes after it is left entirely to the
 * caller.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.PrimaryButton
import com.dranevio.messenger.R

/** First-run introduction: the app's name and tagline, and one button that finishes it. */
@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    // Arrangement.Center places the whole block in the middle vertically, and the spacers below
    // set the gaps between items.
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(horizontal = 24.dp, vertical = 48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.auth_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 34.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        // 12 dp between the title and the tagline.
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.auth_tagline), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 15.sp, textAlign = TextAlign.Center)
        // A wider 48 dp gap sets the button apart from the text above it.
        Spacer(Modifier.height(48.dp))
        // Neither loading nor enabled is passed, so the button uses PrimaryButton's defaults for
        // both.
        PrimaryButton(text = stringResource(R.string.onboarding_start), onClick = onFinish)
    }
}
