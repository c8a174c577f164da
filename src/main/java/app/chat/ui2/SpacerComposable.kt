package app.chat.ui2

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable

/**
 * Ignores its String argument and always emits the same Spacer.
 */
internal val SpacerComposable: @Composable (String) -> Unit = { Spacer(androidx.compose.foundation.layout.c_2.c) }
