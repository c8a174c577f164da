package app.media

import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import kotlin.coroutines.resume

/**
 * Ends a pending transcode: a finished export resumes the waiter with the output file, a failed one
 * deletes the partial output and resumes with the fallback (the untouched source).
 */
internal class PendingFilesListener(private val pending: PendingFiles) : Transformer.Listener {
    /**
     * request is stored untyped; it must be this export's continuation, or the cast fails on first
     * use.
     */
    @Suppress("UNCHECKED_CAST")
    private val waiter get() = pending.request as kotlinx.coroutines.CancellableContinuation<java.io.File>

    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
        // A waiter that is cancelled or already resumed is left alone, since resuming it again
        // throws.
        if (waiter.isActive) waiter.resume(pending.file)
    }

    override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
        // Deleted before resuming, so the waiter never gets the partial file.
        pending.file.delete()
        if (waiter.isActive) waiter.resume(pending.tempFile)
    }
}
