/*
 * Receives a media size result and records its width-to-height aspect: kind 0 takes an image
 * painter's success state, other kinds take a ready Float aspect. The aspect is cached under the
 * message's media URL and the local preview URL when each exists, then published to aspectState.
 */
package app.chat.ui2

import coil.compose.AsyncImagePainter

internal class MediaSizeHandler(
    private val kind: Int,
    private val message: com.dranevio.messenger.network.Message,
    private val mediaCache: MediaDisplayModel?,
    private val aspectState: androidx.compose.runtime.MutableState<Float>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            val state = value as AsyncImagePainter.State.Success
            val size = state.painter.intrinsicSize
            val width = size.width
            val height = size.height
            // Unsized or zero sizes are skipped; a 1920 by 1080 image gives about 1.78.
            if (width > 0f && height > 0f) {
                val aspect = width / height
                message.media_url?.let { app.media.cacheAspect(it, aspect) }
                mediaCache?.localPreviewUrl?.let { app.media.cacheAspect(it, aspect) }
                aspectState.value = aspect
            }
        } else {
            val measured = value as Float
            message.media_url?.let { app.media.cacheAspect(it, measured) }
            mediaCache?.localPreviewUrl?.let { app.media.cacheAspect(it, measured) }
            aspectState.value = measured
        }
    }
}
