/*
 * Acts as a (Uri, ClipDescription?) -> Boolean callback that routes one incoming URI by the MIME
 * type the content resolver reports. WebP and GIF are uploaded at once through
 * ImageUploadCoroutine. Every other type, including a null type, is passed to handleAttachments as
 * a one-item list together with the pending-attachment states.
 */
package app.chat.ui

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImageUriReceiver(private val context: Context, private val scope: CoroutineScope, private val replyState: MutableState<Message?>, private val model: ChatViewModel, private val snackbarHostState: SnackbarHostState, private val pendingUris: MutableState<List<Uri>>, private val compressionLevel: MutableState<Set<Uri>>, private val mixSizeLimit: MutableState<Int>, private val showImageGrid: MutableState<Boolean>, private val caption: String, private val maxAudioSize: MutableState<Int>, private val maxDocumentSize: MutableState<Int>, private val pendingVideoUri: MutableState<Uri?>) : (Uri, ClipDescription?) -> Boolean {
    override fun invoke(uri: Uri, desc: ClipDescription?): Boolean {
        val mime = context.contentResolver.getType(uri)
        // The reply id is read before launching, so the upload replies to the message that was set
        // when the URI arrived, even if replyState changes before the coroutine runs.
        if (mime == "image/webp" || mime == "image/gif") { val pending = replyState.value?.id; scope.launch { ImageUploadCoroutine(model, pending, context, uri, scope, snackbarHostState, replyState).upload() } }
        else handleAttachments(scope, context, pendingUris, compressionLevel, mixSizeLimit, showImageGrid, snackbarHostState, caption, maxAudioSize, maxDocumentSize, pendingVideoUri, listOf(uri))
        // Always returns true, so the URI is reported as consumed whichever branch ran, even if
        // the later copy yields no file.
        return true
    }
}
