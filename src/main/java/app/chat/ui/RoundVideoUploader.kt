/*
 * Compresses a recorded round video and uploads it as a reply to the message held in messageState,
 * if there is one. The target height comes from saved preferences or, when none is saved, from the
 * current network. Upload results go to a ResultHandler built from the same scope, state and
 * snackbar host.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import app.media.FileUtils
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class RoundVideoUploader(
    private val context: android.content.Context,
    private val file: File,
    private val viewModel: ChatViewModel,
    private val messageState: MutableState<Message?>,
    private val scope: CoroutineScope,
    private val uploadState: androidx.compose.material3.SnackbarHostState,
) {
    suspend fun run() {
        val prefs = context.getSharedPreferences("round_video_prefs", android.content.Context.MODE_PRIVATE)
        // A stored 0, or no stored value, means no saved height and triggers the network-based
        // choice.
        var q = prefs.getInt("quality_height", 0)
        if (q == 0) {
            // No saved height: pick one from the active network's upstream bandwidth
            q = try {
                val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                val cap = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
                val validated = cap?.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
                val bw = cap?.linkUpstreamBandwidthKbps ?: 0
                // Checked in order: no capabilities gives 480, an unvalidated network gives 360 at
                // any speed, and a validated one gives 480 at 5000 kbps or 1080 at 20000 kbps.
                when {
                    cap == null -> 480
                    !validated || bw < 3000 -> 360
                    bw < 8000 -> 480
                    bw < 15000 -> 720
                    else -> 1080
                }
            } catch (e: Throwable) { 480 }
        }
        val compressed = FileUtils.compressVideo(context, file, q)
        val replyMsg = messageState.value
        // With no message in the state, the upload carries a null reply id.
        val replyId = replyMsg?.id
        // The ok flag and error text are forwarded unchanged to a ResultHandler.
        viewModel.uploadVideo(
            compressed,
            null,
            replyId,
            true,
            @Suppress("UNCHECKED_CAST") ResultHandler(scope, messageState as MutableState<String?>, uploadState, 0).let { h -> { ok: Boolean, error: String? -> h.invoke(ok, error) } }
        )
    }
}
