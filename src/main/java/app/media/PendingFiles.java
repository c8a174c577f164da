/*
 * Groups a cancellable continuation with a target file and a temporary file, so the three can be
 * passed and resumed together.
 */
package app.media;

import java.io.File;

import kotlinx.coroutines.CancellableContinuation;

public final class PendingFiles {
    public final File file;
    public final CancellableContinuation request;
    public final File tempFile;

    public PendingFiles(CancellableContinuation waiter, File file, File tempFile) {
        this.request = waiter;
        this.file = file;
        this.tempFile = tempFile;
    }
}
