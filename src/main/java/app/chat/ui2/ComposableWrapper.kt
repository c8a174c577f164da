package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import p0.s_2
import r0.K_2

/**
 * Passes every argument straight to fastScroller unchanged.
 */
@Composable
internal fun ComposableWrapper(scrollState: s_2, colors: K_2, modifier: Modifier) { fastScroller(scrollState, colors, modifier) }
