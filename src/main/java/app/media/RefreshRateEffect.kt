package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

/** Asks for the display's high refresh rate while the calling screen is composed. */
@Composable
fun PreferredRefreshRateEffect() = RefreshRateEffects.PreferredRefreshRateEffect(currentComposer, 0)
