package app.chat.ui2

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dranevio.messenger.network.Message

/**
 * Хост для всех диалогов чата:
 * - Превью изображений
 * - Превью видео
 * - Пересылка
 */
@Composable
internal fun ChatDialogsHost(
    chatTitle: String,
    chatSubtitle: String?,
    showSenderIdentityInPreview: Boolean = false,
    pendingImageUris: List<Uri>,
    pendingCaption: String,
    onPendingCaptionChange: (String) -> Unit,
    onApplyImageCrop: (Int, CropRequest) -> Unit,
    onAddImage: () -> Unit,
    onRemoveImage: (Int) -> Unit,
    onMoveImage: (Int, Int) -> Unit,
    onImagePreviewDismiss: () -> Unit,
    onSendImages: () -> Unit,
    pendingVideoUri: Uri?,
    pendingVideoCaption: String,
    onPendingVideoCaptionChange: (String) -> Unit,
    onVideoPreviewDismiss: () -> Unit,
    onSendVideo: (Long, Long, Boolean) -> Unit,
    showForwardChatPicker: Boolean,
    forwardSourceMessage: Message?,
    onForwardSend: (String) -> Unit,
    onForwardPickerDismiss: () -> Unit,
) {
    // Диалог превью изображений
    if (pendingImageUris.isNotEmpty()) {
        // Shown whenever at least one image is pending; clearing the list is what closes it, so
        // the dismiss callback must empty pendingImageUris.
        // The first commit's own editor (crop, zoom, rotate, flip); "apply" in crop mode hands the
        // page's CropRequest to onApplyImageCrop, which replaces that photo with the edited one.
        val closeDialogVisible = remember { mutableStateOf(false) }
        Dialog(
            onDismissRequest = { closeDialogVisible.value = true },
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
        ) {
            // Called as a composable member: the class's own invoke(), not Function0's.
            MediaPreviewContent(
                uris = pendingImageUris,
                dialogVisible = closeDialogVisible,
                onPageSelected = { _, index -> onRemoveImage(index) },
                onDismiss = onAddImage,
                title = chatTitle,
                avatarUrl = "",
                showAvatar = showSenderIdentityInPreview,
                onPageClick = onApplyImageCrop,
                footerText = pendingCaption,
                onItemClick = onPendingCaptionChange,
                // The rotate button turns the page's photo a quarter turn clockwise, whole.
                onPageIndexChange = { page -> onApplyImageCrop(page, CropRequest(1f, 1f, Rect(0f, 0f, 1f, 1f), 1f, 1f, 1f, 0f, 0f, 90f, false)) },
                onConfirm = onSendImages,
                onClose = onImagePreviewDismiss,
            ).invoke()
        }
    }

    // Диалог превью видео
    if (pendingVideoUri != null) {
        // Shown while pendingVideoUri is non-null; dismissing must reset it to null or the dialog
        // stays open.
        VideoPreviewDialogDranevio(
            uri = pendingVideoUri,
            title = chatTitle,
            subtitle = chatSubtitle,
            showAvatar = showSenderIdentityInPreview,
            caption = pendingVideoCaption,
            onCaptionChange = onPendingVideoCaptionChange,
            onDismiss = onVideoPreviewDismiss,
            // The dialog sends (target height, muted, trim start, trim end or null for the whole clip).
            onSend = { height, _, start, end -> onSendVideo(start, end ?: -1L, height != null) },
        )
    }

    // Диалог выбора чата для пересылки
    if (showForwardChatPicker && forwardSourceMessage != null) {
        // Both conditions are required: the picker never opens without a source message, even if
        // showForwardChatPicker is true.
        ForwardingChatPicker(
            onForward = onForwardSend,
            onDismiss = onForwardPickerDismiss,
        )
    }
}
