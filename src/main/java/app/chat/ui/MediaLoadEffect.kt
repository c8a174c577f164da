package app.chat.ui

/** A page of the feature introduction: a title and a body text, each a string resource. */
interface MediaLoadEffect {
    /**
     * Resource ids, resolved to text by whatever draws the page.
     */
    val titleResId: Int
    val bodyResId: Int
}
