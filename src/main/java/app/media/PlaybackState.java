/*
 * Common type for the playback states in this package, implemented here by LoadingState,
 * PausedState and PlayingState.
 */
package app.media;

public interface PlaybackState {
}
