package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun TextLabelContent() {
    // Shows a single fixed string resource with default text styling.
    Text(text = stringResource(2131886252))
}
