package app.chat.ui2

import com.dranevio.messenger.R

/** The label a pinned bar shows for a message without text, chosen from its media. */
object PinnedMediaLabels {
    private val imageExtensions = setOf("jpg", "jpeg", "png", "heic", "heif", "bmp")

    fun label(mediaUrl: String?, multipleMedia: Boolean): Int {
        // Several media always read as an album, whatever the URL.
        if (multipleMedia) return R.string.service_album
        if (mediaUrl == null) return R.string.service_message
        // A query is cut before the extension is taken: "a/b.JPG?s=1" gives "jpg". A name without
        // a dot gives "".
        val ext = mediaUrl.lowercase().substringBefore('?').substringAfterLast('.', "")
        if (ext in imageExtensions) return R.string.service_photo
        // Other kinds take the label chosen from the URL as a non-round media.
        return MediaUrlUtils.getMediaIconRes(mediaUrl, isCircle = false)
    }
}
