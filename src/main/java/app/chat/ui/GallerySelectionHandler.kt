/*
 * Forwards a list of picked gallery URIs to ChatComposables.handleGallerySelection. It passes
 * along the captured scope, context, snackbar host, chat id and the seven pending-attachment state
 * holders. The class itself holds no logic.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.functions.Function1

class GallerySelectionHandler(
  private val scope: CoroutineScope,
  private val context: Context,
  private val pendingPhoto: MutableState<Uri?>,
  private val pendingVoice: MutableState<Uri?>,
  private val pendingGif: MutableState<Uri?>,
  private val pendingContact: MutableState<Uri?>,
  private val snackbarHostState: SnackbarHostState,
  private val chatId: String,
  private val pendingDocument: MutableState<Uri?>,
  private val pendingSticker: MutableState<Uri?>,
  private val pendingLocation: MutableState<Uri?>
) : Function1<List<Uri>, Unit> {
  public override operator fun invoke(p0: List<Uri>) {
    // The URI list is passed through unchanged as the last argument, including when it is empty.
    ChatComposables.handleGallerySelection(scope, context, pendingPhoto, pendingVoice, pendingGif, pendingContact,
    snackbarHostState, chatId, pendingDocument, pendingSticker, pendingLocation, p0)
  }
}
