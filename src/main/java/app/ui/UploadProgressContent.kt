/*
 * Forwards AnimatedVisibility content to UploadProgressOverlay with the stored progress, phase and
 * two callbacks; oldPhase goes in the slot before onRetry. The remaining parameters are passed as
 * null, 0f and false, with flag words 0 and 112. The visibility scope and the incoming flags are
 * not used.
 */
package app.ui

import app.chat.ui2.UploadProgressComponents
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer

class UploadProgressContent(
    val oldPhase: Function0<Unit>,
    val onRetry: Function0<Unit>,
    val progress: Float?,
    val phase: Boolean,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
        composer: Composer,
        `$changed`: Int,
    ) {
        UploadProgressComponents.UploadProgressOverlay_PfoAEA0(
            progress,
            phase,
            oldPhase,
            onRetry,
            null,
            0.0f,
            false,
            composer,
            0,
            112
        )
    }
}
