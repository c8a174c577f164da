/*
 * Copies the content URI into a local file through FileUtils, passing the fixed "sticker"
 * argument, and returns null when FileUtils returns no file.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri

import app.media.FileUtils
import java.io.File

internal class StickerUriResolver(private val context: Context, private val uri: Uri) {
    fun resolve(): File? = FileUtils.copyUriToFile(context, uri, "sticker")
}
