package app.ui.theme

import androidx.compose.ui.unit.dp

/** Shared sizes of the chat chrome. */
object DranevioSpacing {
    /** Size of a standard action icon (top bars, floating buttons). */
    val iconSize = 24.dp
}
