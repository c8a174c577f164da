/*
 * Configures an ImageDecoder once the image header is read. The image is decoded into a software
 * bitmap that can be modified. When the longer side is over 4096 px, a smaller target size with
 * the same proportions is requested.
 */
package app.media

import android.graphics.ImageDecoder
import kotlin.math.roundToInt

/**
 * [ImageDecoder.OnHeaderDecodedListener] that sets the decoder options and
 * limits the longest edge of the decoded image to 4096 px.
 */
class DownscalingHeaderListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source
    ) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        decoder.isMutableRequired = true
        val originalWidth = info.size.width
        val originalHeight = info.size.height
        val longestEdge = maxOf(originalWidth, originalHeight)
        if (longestEdge > 4096) {
            // For example, 8192x2048 gives a scale of 0.5 and a target of 4096x1024. maxOf(1, …)
            // stops a very thin side from rounding to 0.
            val scale = 4096 / longestEdge.toFloat()
            val newWidth = maxOf(1, (originalWidth * scale).roundToInt())
            val newHeight = maxOf(1, (originalHeight * scale).roundToInt())
            decoder.setTargetSize(newWidth, newHeight)
        }
    }
}
