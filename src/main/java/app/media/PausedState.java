/*
 * Value object for the paused playback state of one message: its id, the stopped position and the
 * duration. equals compares all three fields.
 */
package app.media;

public final class PausedState implements PlaybackState {
    public final int durationMs;
    public final int messageId;
    public final int positionMs;

    public PausedState(int messageId, int positionMs, int durationMs) {
        this.messageId = messageId;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PausedState)) {
            return false;
        }
        // A PlayingState with the same three values is never equal to this object, because the
        // instanceof check requires PausedState.
        PausedState pausedState = (PausedState) obj;
        if (this.messageId != pausedState.messageId) {
            return false;
        }
        if (this.positionMs != pausedState.positionMs) {
            return false;
        }
        return this.durationMs == pausedState.durationMs;
    }

    public final int hashCode() {
        // The hash starts from messageId's hash times 31, mixes in positionMs through combineHash
        // and adds durationMs's hash. It uses the same three fields as equals.
        return Integer.hashCode(this.durationMs) + util.StringUtilsKt.combineHash(this.positionMs, Integer.hashCode(this.messageId) * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Paused(messageId=");
        sb.append(this.messageId);
        sb.append(", positionMs=");
        sb.append(this.positionMs);
        sb.append(", durationMs=");
        return strings.StringUtils.appendWithSuffix(sb, this.durationMs, ")");
    }
}
