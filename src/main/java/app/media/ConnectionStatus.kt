package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** The connection status line ("Waiting for network…", "Connecting…", "Updating…"), or null when connected. */
@Composable
fun rememberConnectionStatusText(): String? = ConnectionUtils.rememberConnectionStatusText(currentComposer, 0)
