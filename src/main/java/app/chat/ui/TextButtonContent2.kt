package app.chat.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
internal fun TextButtonContent2() {
  // Static label with no arguments, for use inside a text button.
  Text(
    text = stringResource(2131886321),
  )
}
