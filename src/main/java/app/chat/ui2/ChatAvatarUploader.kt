/*
 * Uploads a chat avatar image as a multipart part named file with a bearer token, and bumps
 * uploadCount on a successful response; a missing token or a failed call ends it silently.
 */
package app.chat.ui2

import android.content.Context
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaType
import androidx.compose.runtime.MutableState
import java.io.File

internal suspend fun uploadChatAvatar(
    context: Context, chatId: Int, imageFile: File, uploadCount: MutableState<Int>
) {
    val token = try {
        TokenManager(
            context
        ).getToken()
    } catch (e: Exception) {
        return
    }
    if (token == null) return

    val ext = imageFile.extension.lowercase()
    // Chosen by lowercased extension, so photo.PNG sends image/png while jpg, heic or no extension
    // all send image/jpeg.
    val mime = when (ext) {
        "png" -> "image/png"
        "webp" -> "image/webp"
        else -> "image/jpeg"
    }

    val filePart = MultipartBody.Part.createFormData(
        "file", imageFile.name, imageFile.asRequestBody(
            mime.toMediaType()
        )
    )

    val response = try {
        RetrofitClient.getInstance().uploadChatAvatar(
            "Bearer $token", chatId, filePart
        )
    } catch (e: Exception) {
        return
    }

    // The file is deleted whether or not the server accepted it, but it stays on disk when the
    // request itself threw.
    try {
        if (response.isSuccessful) {
            uploadCount.value++
        }
        // Clean up the uploaded file
        imageFile.delete()
    } catch (e: Exception) {
        // ignore
    }
}
