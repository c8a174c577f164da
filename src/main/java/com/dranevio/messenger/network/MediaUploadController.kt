package com.dranevio.messenger.network

import android.content.Context
import android.webkit.MimeTypeMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.time.Instant
import java.util.concurrent.atomic.AtomicLong

/**
 * Uploads photos, videos and voice notes as one message (multipart `api/upload`). While the upload
 * runs, the message is shown as pending with its progress, and the chat's other members are told
 * through media_upload_started / _progress / _cancelled so they can show a placeholder.
 */
class MediaUploadController(
    private val appContext: Context,
    private val tokenManager: TokenManager,
    private val messagesController: MessagesController,
    private val dranevioController: DranevioController,
) {
    /**
     * Uploads [files] to [chatId] with an optional [caption] and reply. [mediaType] is what the
     * placeholder shows ("image", "video", "voice"...); the placeholder's media_url is
     * pending://<type>/<file name>, by which the row builder gives it its media. Progress (0..1) goes to [onProgress] and to
     * the other members, thinned out by ProgressThrottle. The result is the created message; a
     * failed upload stays pending with its error flag, a cancelled one is withdrawn.
     */
    suspend fun upload(
        chatId: Int,
        files: List<File>,
        caption: String? = null,
        replyToId: Int? = null,
        mediaType: String = "image",
        aspect: Float? = null,
        onProgress: (Float) -> Unit = {},
    ): Result<Message> {
        // The placeholder takes its name from the first file, which an empty list does not have.
        if (files.isEmpty()) return Result.failure(IllegalArgumentException("no files"))
        // Checked before anything is shown, so no placeholder is left for an upload that cannot be
        // sent.
        if (tokenManager.getToken() == null) return Result.failure(IllegalStateException("Нет токена"))
        val text = caption?.trim()?.takeIf { it.isNotEmpty() }
        val clientTempId = messagesController.newClientTempId()
        // Old failed uploads go before the new placeholder joins the list.
        messagesController.pruneFailedUploads()
        messagesController.putPending(Message(
            id = messagesController.tempIdFor(clientTempId), chat_id = chatId,
            sender_id = tokenManager.getCurrentUserId(), content = text, media_url = "pending://$mediaType/${files.first().name}", is_read = false,
            is_edited = false, view_count = 0, created_at = Instant.now().toString(), sender_name = null,
            sender_display_name = null, sender_avatar = null, reply_to_message_id = replyToId,
            local_media_preview_urls = files.map { it.absolutePath }, local_media_aspect = aspect,
            client_temp_id = clientTempId, is_pending_upload = true, local_upload_progress = 0f,
            message_type = mediaType,
        ))
        // The other members get 1f as the aspect when none is known.
        dranevioController.emitMediaUploadStarted(chatId, clientTempId, null, aspect ?: 1f, mediaType, text, files.size)

        // At least 1, so progress never divides by zero when every file is empty or missing
        // (File.length() gives 0 then).
        val total = files.sumOf { it.length() }.coerceAtLeast(1L)
        // Shared by every part's callback: 3 MB written of a 2 MB file and a 4 MB file gives 3 / 6
        // = 0.5.
        val sent = AtomicLong(0)
        val throttle = ProgressThrottle()
        val parts = files.map { file ->
            var before = 0L
            val body = ProgressRequestBody(file.asRequestBody(mimeOf(file).toMediaTypeOrNull())) { written, _ ->
                // Bytes of all files count toward one figure; a retried write starts the file over.
                val delta = written - before
                // before is per file: if a write restarts at 0 after 1 MB, delta is -1 MB and the
                // shared total drops back.
                before = written
                val progress = (sent.addAndGet(delta).toFloat() / total).coerceIn(0f, 1f)
                if (throttle.shouldPublish(progress)) {
                    onProgress(progress)
                    messagesController.updatePending(clientTempId) { it.copy(local_upload_progress = progress) }
                    dranevioController.emitMediaUploadProgress(chatId, clientTempId, progress)
                }
            }
            // Every part uses the form field "files", in the order of the list.
            MultipartBody.Part.createFormData("files", file.name, body)
        }
        return try {
            // onProgress and the pending updates are called from the thread that writes the body,
            // not the caller's.
            val response = withContext(Dispatchers.IO) {
                RetrofitClient.getInstance().uploadFiles(
                    files = parts,
                    chatId = chatId.toString().plain(),
                    content = text?.plain(),
                    replyToMessageId = replyToId?.toString()?.plain(),
                    clientTempId = clientTempId.plain(),
                    mediaAspect = aspect?.toString()?.plain(),
                )
            }
            val message = response.body()
            if (response.isSuccessful && message != null) {
                messagesController.onMessageReceived(message)
                // Still needed when the returned message carries no client_temp_id, since
                // onMessageReceived then only stores it.
                messagesController.removePending(clientTempId)
                Result.success(message)
            } else {
                // The placeholder stays here with its error flag for a retry; the other members'
                // placeholder is withdrawn.
                failed(chatId, clientTempId)
                Result.failure(Exception("HTTP ${response.code()}"))
            }
        } catch (e: CancellationException) {
            // Caught before Exception, and rethrown so the caller's coroutine still ends
            // cancelled; the placeholder is withdrawn everywhere.
            dranevioController.emitMediaUploadCancelled(chatId, clientTempId)
            messagesController.removePending(clientTempId)
            throw e
        } catch (e: Exception) {
            failed(chatId, clientTempId)
            Result.failure(e)
        }
    }

    private fun failed(chatId: Int, clientTempId: String) {
        dranevioController.emitMediaUploadCancelled(chatId, clientTempId)
        messagesController.updatePending(clientTempId) { it.copy(local_upload_error = true) }
    }

    private fun String.plain(): RequestBody = toRequestBody("text/plain".toMediaTypeOrNull())

    /**
     * Unknown or missing extensions go out as application/octet-stream.
     */
    private fun mimeOf(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"
}
