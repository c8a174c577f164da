/*
 * Value object for the playing state of one message: its id, the current position and the
 * duration. Its fields match PausedState, but the two classes stay distinct types.
 */
package app.media;

public final class PlayingState implements PlaybackState {
    public final int durationMs;
    public final int messageId;
    public final int positionMs;

    public PlayingState(int messageId, int positionMs, int durationMs) {
        this.messageId = messageId;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another PlayingState can match. A PausedState with identical numbers compares
        // unequal, so a switch from playing to paused always counts as a change.
        if (!(obj instanceof PlayingState)) {
            return false;
        }
        PlayingState playingState = (PlayingState) obj;
        if (this.messageId != playingState.messageId) {
            return false;
        }
        if (this.positionMs != playingState.positionMs) {
            return false;
        }
        return this.durationMs == playingState.durationMs;
    }

    public final int hashCode() {
        // The hash uses the same combination as PausedState, with messageId times 31, then
        // positionMs through combineHash, plus durationMs's hash.
        return Integer.hashCode(this.durationMs) + util.StringUtilsKt.combineHash(this.positionMs, Integer.hashCode(this.messageId) * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Playing(messageId=");
        sb.append(this.messageId);
        sb.append(", positionMs=");
        sb.append(this.positionMs);
        sb.append(", durationMs=");
        return strings.StringUtils.appendWithSuffix(sb, this.durationMs, ")");
    }
}
