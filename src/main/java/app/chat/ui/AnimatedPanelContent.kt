/*
 * Adapts the AnimatedContent content lambda to showHomeTopBarContent, forwarding the target state,
 * the stored constructor values and a fixed true flag.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer

/**
 * Содержимое обёртки `AnimatedContent` верхней панели: рисует вариант
 * панели для текущего `targetState`.
 */
class AnimatedPanelContent(
    val title: String,
    val timeoutMillis: Long,
    val transitionSpec: SearchFieldState,
    val onEnter: () -> Unit,
    val onExit: () -> Unit,
    val onDismiss: Function1<Any?, Unit>
) : Function4<AnimatedContentScope, Boolean, Composer, Int, Unit> {
    override fun invoke(`$this$AnimatedContent`: AnimatedContentScope, targetState: Boolean, `$composer`: Composer, `$changed`: Int) {
        // The scope receiver is unused. With $changed = 0x10: shifting right by 3 gives 2, masking
        // with 0xe keeps 2, and OR with 0x6c00 gives 0x6c02.
        showHomeTopBarContent(
            targetState, title, timeoutMillis, transitionSpec, true, onEnter, onExit, onDismiss,
            `$composer`, (`$changed` shr 3 and 0xe) or 0x6c00
        )
    }
}
