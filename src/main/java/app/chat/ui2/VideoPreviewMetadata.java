/*
 * Immutable value holding a video's duration in milliseconds, byte size and height, with equality,
 * hashing and a text form over all three fields.
 */
package app.chat.ui2;

public final class VideoPreviewMetadata {
    public final long durationMs;
    public final int height;
    public final long sizeBytes;

    /**
     * Arguments arrive as height, duration and size, which differs from the order in which fields
     * are declared and printed.
     */
    public VideoPreviewMetadata(int i, long j, long j2) {
        this.durationMs = j;
        this.sizeBytes = j2;
        this.height = i;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoPreviewMetadata)) {
            return false;
        }
        VideoPreviewMetadata videoPreviewMetadata = (VideoPreviewMetadata) obj;
        if (this.durationMs != videoPreviewMetadata.durationMs) {
            return false;
        }
        if (this.sizeBytes != videoPreviewMetadata.sizeBytes) {
            return false;
        }
        if (this.height == videoPreviewMetadata.height) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds duration, then size, then height with factor 31: (h(duration) * 31 + h(size)) * 31
        // + h(height). All zero fields give 0.
        return Integer.hashCode(this.height) + ((Long.hashCode(this.sizeBytes) + (Long.hashCode(this.durationMs) * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("VideoPreviewMetadata(durationMs=");
        sb.append(this.durationMs);
        sb.append(", sizeBytes=");
        sb.append(this.sizeBytes);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(")");
        return sb.toString();
    }
}
