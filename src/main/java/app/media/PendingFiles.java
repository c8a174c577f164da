package app.media;

import java.io.File;

/**
 * Groups a pending request with the target file and the temporary file used while it completes.
 */
public final class PendingFiles {
    public final File file;
    public final concurrent.Waiter request;
    public final File tempFile;

    public PendingFiles(concurrent.Waiter waiter, File file, File tempFile) {
        this.request = waiter;
        this.file = file;
        this.tempFile = tempFile;
    }
}
