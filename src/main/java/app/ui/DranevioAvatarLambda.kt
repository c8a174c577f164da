/*
 * Holds one fixed set of avatar arguments and, when invoked inside a composition, passes each of
 * them unchanged to DranevioAvatar.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Re-invokes DranevioAvatar with the captured arguments when its scope recomposes.
class DranevioAvatarLambda(
    private val initials: String,
    private val contentDescription: String,
    private val size: Float,
    private val visible: Boolean,
    private val pulsing: Boolean,
    private val durationMillis: Long,
    private val shape: androidx.compose.ui.graphics.vector.ImageVector,
    private val tint: Color?,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        // Each captured field maps to the parameter of the same name, with nothing transformed or
        // defaulted here.
        DranevioAvatar(
            initials = initials,
            contentDescription = contentDescription,
            size = size,
            visible = visible,
            pulsing = pulsing,
            durationMillis = durationMillis,
            shape = shape,
            tint = tint,
            modifier = modifier,
        )
    }
}
