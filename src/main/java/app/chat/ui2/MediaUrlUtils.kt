/*
 * Helpers that classify media URLs by file extension, ignoring case and any query string. They
 * also take a file name from a URL and turn a raw media path into an absolute URL through the
 * server helper.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import com.dranevio.messenger.network.DranevioServer

object MediaUrlUtils {

    val documentExtensions = setOf(
        "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "zip", "rar",
        "7z", "tar", "gz", "txt", "csv", "json", "xml", "log", "apk", "ipa",
        "epub", "odt", "ods", "odp",
    )

    fun getFileName(url: String): String {
        return url.substringAfterLast('/', url).substringBefore('?').ifBlank { url }
    }

    fun isGifUrl(url: String): Boolean = url.lowercase().substringBefore('?').endsWith(".gif")

    fun isWebpUrl(url: String): Boolean = url.lowercase().substringBefore('?').endsWith(".webp")

    fun getMediaIconRes(url: String?, isCircle: Boolean): Int {
        // Circle messages and null URLs both map to the generic message string before any
        // extension check.
        if (isCircle || url == null) return R.string.service_message
        val lower = url.lowercase().substringBefore('?')
        return when {
            isWebpUrl(url) -> R.string.service_media
            isGifUrl(url) -> R.string.service_gif
            lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".webm") -> R.string.service_video
            lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".ogg") || lower.endsWith(".mp3") -> R.string.service_voice
            else -> R.string.service_file
        }
    }

    fun toAbsoluteMediaUrl(rawUrl: String): String = DranevioServer.resolveMediaUrl(rawUrl)
}
