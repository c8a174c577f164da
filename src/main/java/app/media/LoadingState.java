/*
 * Value object for the loading playback state of one message.
 */
package app.media;

public final class LoadingState implements PlaybackState {
    public final int messageId;

    public LoadingState(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Equality and hash depend only on messageId, so two instances for the same message are
     * interchangeable as state values or map keys.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadingState)) {
            return false;
        }
        return this.messageId == ((LoadingState) obj).messageId;
    }

    public final int hashCode() {
        return Integer.hashCode(this.messageId);
    }

    public final String toString() {
        return strings.StringUtils.appendWithSuffix(new StringBuilder("Loading(messageId="), this.messageId, ")");
    }
}
