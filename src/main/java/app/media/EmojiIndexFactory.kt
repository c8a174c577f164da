package app.media

/** Default values of the motion composition locals. */
object EmojiIndexFactory {
    /** Tier assumed where no tier was provided: Average. */
    @JvmField
    val averageProvider: () -> StateResetLambda = { StateResetLambda.Average }
}
