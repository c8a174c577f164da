package app.chat.ui2

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Full-screen preview of the photos picked for sending, shown in a dialog: the first
 * commit's own editor, MediaPreviewContent (page through the photos, remove one by swiping its
 * thumbnail up, add more, crop, zoom, rotate, flip, write the caption and send). "Apply" in crop
 * mode hands the page's CropRequest to onApplyImageCrop, which replaces that photo with the edited
 * one. The caller closes the dialog by emptying the uri list (ChatDialogsHost), so dismiss and send
 * never close it themselves. The editor has no reordering, so onAnimatedImageMove has no use here.
 */
@Composable
fun AttachmentPreviewDialogDranevio(
    uris: List<Uri>,
    chatTitle: String,
    chatSubtitle: String?,
    showSenderIdentity: Boolean,
    pendingImageCaption: String,
    onPendingImageCaptionChange: (String) -> Unit,
    onApplyImageCrop: (Int, CropRequest) -> Unit,
    onRemoveImage: (Int) -> Unit,
    onAnimatedImageMove: (Int, Int) -> Unit,
    onAddImage: () -> Unit,
    onDismissImagePreview: () -> Unit,
    onSendAttachments: () -> Unit,
) {
    // Back or an outside tap never closes the dialog here; it only raises this flag, which
    // MediaPreviewContent receives as dialogVisible.
    val closeDialogVisible = remember { mutableStateOf(false) }
    // Platform default width is off so the preview fills the screen, and decorFitsSystemWindows =
    // false lets it draw under the system bars.
    Dialog(
        onDismissRequest = { closeDialogVisible.value = true },
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // Called as a composable member: the class's own invoke(), not Function0's.
        MediaPreviewContent(
            uris = uris,
            dialogVisible = closeDialogVisible,
            onPageSelected = { _, index -> onRemoveImage(index) },
            onDismiss = onAddImage,
            title = chatTitle,
            avatarUrl = "",
            showAvatar = showSenderIdentity,
            onPageClick = onApplyImageCrop,
            footerText = pendingImageCaption,
            onItemClick = onPendingImageCaptionChange,
            // The rotate button turns the page's photo a quarter turn clockwise, whole.
            onPageIndexChange = { page -> onApplyImageCrop(page, CropRequest(1f, 1f, Rect(0f, 0f, 1f, 1f), 1f, 1f, 1f, 0f, 0f, 90f, false)) },
            onConfirm = onSendAttachments,
            onClose = onDismissImagePreview,
        ).invoke()
    }
}
