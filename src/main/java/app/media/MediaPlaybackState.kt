package app.media

/**
 * The voice player's states: [Idle] here; preparing, playing and paused are [LoadingState],
 * [PlayingState] and [PausedState].
 */
object MediaPlaybackState {
    /** Nothing loaded. */
    object Idle : PlaybackState {
        /**
         * Gives logs a readable name instead of the default class-and-hash text.
         */
        override fun toString() = "Idle"
    }
}
