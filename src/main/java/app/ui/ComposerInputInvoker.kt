/*
 * Holds every argument for ComposerInput and replays them as a no-argument composable, so the
 * input can be handed around as one lambda.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

private class ComposerInputInvoker(
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val onImeAction: (String) -> Unit,
    private val leadingIcon: @Composable () -> Unit,
    private val style: KeyboardFocusHelper,
    private val placeholder: String,
    private val minWidth: Color,
    private val maxWidth: Color,
    private val minHeight: Color,
    private val modifier: Modifier,
    private val paddingStart: Dp,
    private val paddingEnd: Dp,
    private val minLines: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Parameters are renamed on the way through. style becomes the trailing content. minWidth,
        // maxWidth and minHeight become the background, border and content colours. paddingStart
        // and paddingEnd become the horizontal and start padding.
        ComposerInput(
            value = value,
            onValueChange = onValueChange,
            onImeAction = onImeAction,
            leadingIcon = leadingIcon,
            trailingContent = style,
            placeholderText = placeholder,
            backgroundColor = minWidth,
            borderColor = maxWidth,
            contentColor = minHeight,
            modifier = modifier,
            horizontalPadding = paddingStart,
            startPadding = paddingEnd,
            minLines = minLines
        )
    }
}
