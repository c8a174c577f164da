/*
 * Composable content that ignores its String argument and only fills the available space with an
 * empty Spacer.
 */
package app.chat.ui2

import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable

internal val SpacerComposable: @Composable (String) -> Unit = { Spacer(Modifier.fillMaxSize()) }
