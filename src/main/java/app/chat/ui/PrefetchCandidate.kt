/*
 * Immutable value record of a key, a URL, an optional stable key and a distance.
 */
package app.chat.ui

data class PrefetchCandidate(
    val key: String,
    val url: String,
    val stableKey: String?,
    val distance: Int
)
