/*
 * Callback that starts uploading the pending video, using the size and timing values its caller
 * passes in. It does nothing while no video is pending. Otherwise it launches VideoUploadCoroutine
 * in scope and hands it the caption, reply and pending-video states.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendMediaAction(
    private val snackbarHostState: SnackbarHostState,
    private val pendingVideoUri: MutableState<Uri?>,
    private val captionState: MutableState<String>,
    private val replyState: MutableState<Message?>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val model: ChatViewModel,
) : (Int?, Boolean, Long, Long?) -> Unit {
    override fun invoke(cachedVideoSize: Int?, isShortVideo: Boolean, estimatedMs: Long, videoSizeBytes: Long?) {
        // The URI is read once here, so the launched upload keeps it even if pendingVideoUri
        // changes afterward.
        val uri = pendingVideoUri.value ?: return
        scope.launch { VideoUploadCoroutine(model, snackbarHostState, context, uri, cachedVideoSize, isShortVideo, estimatedMs, videoSizeBytes, captionState, replyState, scope, pendingVideoUri).run() }
    }
}
