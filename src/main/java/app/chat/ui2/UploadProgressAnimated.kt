/*
 * Body of an AnimatedVisibility block that maps upload counters to the arguments of a size-34
 * UploadProgressOverlay, passing the cancel and done callbacks straight through.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import app.util.ClickCallback
import app.util.ComposableFunction3
import kotlin.jvm.internal.Lambda

private class UploadProgressAnimated(
    private val progress: Int,
    private val total: Int,
    private val completed: Boolean,
    private val fraction: Float?,
    private val indeterminate: Boolean,
    private val onCancel: ClickCallback,
    private val onDone: ClickCallback,
) : Lambda(3), ComposableFunction3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // For example, progress 5 of total 5 with completed false still counts as uploading.
        // Uploading ends only when progress is at or past total and completed is true.
        val stillUploading = progress < total || !completed
        UploadProgressOverlay(
            progress = when {
                // While uploading the overlay gets the given fraction; once progress equals total a
                // full 1f is passed, otherwise null.
                stillUploading -> fraction
                // Reached only when not uploading; progress 7 of total 5 with completed true fails
                // this check and passes null.
                progress == total -> 1f
                else -> null
            },
            indeterminate = indeterminate,
            onCancel = onCancel,
            onDone = onDone,
            size = 34,
            uploading = stillUploading,
        )
    }
}
