/*
 * Lays out a card of four input fields followed by a row with a text button and a filled button.
 * Each field gets a label from a string resource plus one of the given strings and its change
 * callback, and the fourth is a password field. The text button's click goes through a
 * NavigationCallback built from 7 and textAction. The filled button calls primaryAction directly,
 * tinted with buttonColor.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.AuthCard
import app.ui.AuthField
import app.ui.NavigationCallback

class SettingsCardContent(
    private val firstTitle: String,
    private val firstAction: Function1<String, Unit>,
    private val secondTitle: String,
    private val secondAction: Function1<String, Unit>,
    private val thirdTitle: String,
    private val thirdAction: Function1<String, Unit>,
    private val passwordValue: String,
    private val passwordOnChange: Function1<String, Unit>,
    private val textAction: Function1<Any?, Unit>,
    private val primaryAction: () -> Unit,
    private val buttonColor: Color,
) {

    @Composable
    operator fun invoke() {
        AuthCard {
            // Each AuthField takes its label from a string resource looked up by numeric id, then
            // a current value and the callback for that value.
            AuthField(stringResource(2131886839), firstTitle, firstAction)
            AuthField(stringResource(2131886142), secondTitle, secondAction)
            AuthField(stringResource(2131886783), thirdTitle, thirdAction)
            // Only this fourth field sets isPassword.
            AuthField(stringResource(2131886785), passwordValue, passwordOnChange, isPassword = true)
        }
        // Leaves a 12dp gap between the card and the buttons.
        Spacer(Modifier.height(12.dp))
        // The buttons sit side by side from the start edge, top-aligned, across the full width.
        Row(
            modifier = Modifier.fillMaxWidth(1.0f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Keyed on textAction, so a new textAction builds a new NavigationCallback while the
            // same one is reused otherwise.
            val onClick = remember(textAction) { NavigationCallback(7, textAction) }
            TextButton(onClick = onClick, content = ChatComposables.headerLambda)
            val colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
            // The buttons' contents come from ChatComposables lambdas, and only this filled button
            // uses the custom container color.
            Button(onClick = primaryAction, colors = colors, content = ChatComposables.footerLambda)
        }
    }
}
