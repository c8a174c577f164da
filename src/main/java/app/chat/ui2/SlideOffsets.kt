package app.chat.ui2

/** Slide offsets of the counter transition (ContentTransitionSpec id 3) that the spec does not hold itself. */
object SlideOffsets {
    /** A growing value slides in from the right: the full width, unchanged. */
    @JvmField
    val SLIDE_IN_FORWARD_OFFSET: (Int) -> Int = { fullWidth -> fullWidth }
}
