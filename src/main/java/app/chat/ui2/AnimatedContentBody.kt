/*
 * Forwards every argument unchanged to ChatComposerRightButtonContent, so this
 * AnimatedContentScope extension adds no state or logic of its own.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

@Composable
fun AnimatedContentScope.AnimatedContentBody(
    targetState: Boolean,
    contentSpec: SendMessagesSuspendAction,
    containerColor: Long,
    contentColor: Long,
    borderColor: Long,
    padding: Int,
    onEnter: () -> Unit,
    onExit: () -> Unit,
    contentRenderer: (Any?) -> Unit,
    onCommit: (Any?, Any?, Any?) -> Unit
) {
    // Arguments are passed by name, so reordering the parameters cannot silently swap the three
    // colors or the four callbacks.
    ChatComposerRightButtonContent(
        targetState = targetState,
        contentSpec = contentSpec,
        containerColor = containerColor,
        contentColor = contentColor,
        borderColor = borderColor,
        padding = padding,
        onEnter = onEnter,
        onExit = onExit,
        contentRenderer = contentRenderer,
        onCommit = onCommit
    )
}
