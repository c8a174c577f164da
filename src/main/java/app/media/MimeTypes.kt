/*
 * Maps common image and video extensions to MIME types and back, defaulting to JPEG.
 */
package app.media

import java.io.File
import java.util.Locale

internal object MimeTypes {
    val extensionToMime = mapOf(
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "png" to "image/png",
        "gif" to "image/gif",
        "webp" to "image/webp",
        "mp4" to "video/mp4",
        "mov" to "video/quicktime",
        "webm" to "video/webm"
    )

    val mimeToExtension = mapOf(
        "image/jpeg" to "jpg",
        "image/png" to "png",
        "image/gif" to "gif",
        "image/webp" to "webp",
        "video/mp4" to "mp4",
        "video/quicktime" to "mov",
        "video/webm" to "webm"
    )

    fun getMimeType(file: File): String {
        // Locale.US lower-casing makes CLIP.MOV give video/quicktime. A missing or unknown
        // extension gives image/jpeg.
        val ext = file.extension.lowercase(Locale.US)
        return extensionToMime[ext] ?: "image/jpeg"
    }
}
