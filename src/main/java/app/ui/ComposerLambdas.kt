package app.ui

/** The composer state's callbacks before the composable assigns its own: they ignore the event. */
internal object ComposerLambdas {
    val defaultTextChanged: (String) -> Unit = {}
    val defaultFocusChanged: (Boolean) -> Unit = {}
    val startFrame: (Long) -> Long = { it }
    val nextFrame: (Long) -> Long = { it }
}
