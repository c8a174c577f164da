/*
 * Turns a finished crop selection into a chat avatar upload. It builds a scaled image from the
 * crop rectangle, quality and target size, and gets a local File for that image. It then clears
 * the pending request and launches uploadChatAvatar in the caller's scope.
 */
package app.chat.ui2

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.quality.settings.UserInfoState
import files.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

internal class AvatarRequestHandler(
    private val context: Context,
    private val baseScaledUri: Uri,
    private val scope: CoroutineScope,
    private val pendingRequest: MutableState<File?>,
    private val chatId: Int,
    private val uploadCount: MutableState<Int>
) : Function1<UserInfoState, Unit> {


    override fun invoke(crop: UserInfoState) {
        val scaledUri = FileUtils.resolveScaledUri(
            context,
            baseScaledUri,
            fileName = "chat_avatar",
            left = crop.cropLeft,
            top = crop.cropTop,
            right = crop.cropRight,
            bottom = crop.cropBottom,
            quality = crop.quality,
            baseWidth = crop.targetWidth,
            baseHeight = crop.targetHeight
        )
        val file: File? = if (scaledUri == null) {
            null
        } else {
            // File-scheme URIs with a path are used in place; any other scheme is copied into the
            // cache under the same name.
            if (scaledUri.scheme == "file" && scaledUri.path != null) {
                val path = scaledUri.path
                File(path!!)
            } else {
                FileUtils.copyUriToCache(
                    context, scaledUri, "chat_avatar"
                )
            }
        }
        // Cleared even when no file came out, so a failed scale still closes the request.
        pendingRequest.value = null
        if (file != null) {
            scope.launch { uploadChatAvatar(context, chatId, file, uploadCount) }
        }
    }


}
