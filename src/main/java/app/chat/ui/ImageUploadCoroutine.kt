/*
 * Copies one content URI into a local file on the IO dispatcher. If that yields a file, it sends
 * the file as a single image upload with an empty caption, replying to replyToId.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ImageUploadCoroutine(private val model: ChatViewModel, private val replyToId: Int?, private val context: Context, private val uri: Uri, private val scope: CoroutineScope, private val snackbarHostState: SnackbarHostState, private val replyState: MutableState<Message?>) {
    suspend fun upload() {
        val file = withContext(Dispatchers.IO) { StickerUriResolver(context, uri).resolve() }
        // replyState is cleared right after uploadImages is called, and only when the copy
        // produced a file. A null file uploads nothing and leaves the reply draft set.
        if (file != null) { model.uploadImages(listOf(file), "", replyToId, ActionDispatchLambda(scope, snackbarHostState, 0)); replyState.value = null }
    }
}
