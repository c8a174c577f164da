/*
 * Holds one selectable video quality with an optional target height.
 */
package app.chat.ui2

internal data class VideoQualityOption(
	val label: String,
	val description: String,
	val targetHeight: Int?
)
