/*
 * Value type holding a link's domain, path and url strings, compared by all three.
 */
package app.chat.ui2

data class LinkPreview(
    val domain: String,
    val path: String,
    val url: String
)
