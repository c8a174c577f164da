/*
 * Shows up to three chat dialogs from pending state held by the caller. The image preview appears
 * while any image URIs are pending, the video preview while a video URI is pending, and the
 * forward picker when its flag is set and a source message exists. The dialogs only display; every
 * edit, send and dismissal goes back through the callbacks, so the caller must clear the pending
 * state to close one. The three conditions are independent, so more than one dialog can be
 * composed at once.
 */
package app.chat.ui2

import android.net.Uri
import androidx.compose.runtime.Composable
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
        AttachmentPreviewDialogDranevio(
            uris = pendingImageUris,
            chatTitle = chatTitle,
            chatSubtitle = chatSubtitle,
            showSenderIdentity = showSenderIdentityInPreview,
            pendingImageCaption = pendingCaption,
            onPendingImageCaptionChange = onPendingCaptionChange,
            onApplyImageCrop = onApplyImageCrop,
            onRemoveImage = onRemoveImage,
            onAnimatedImageMove = onMoveImage,
            onAddImage = onAddImage,
            onDismissImagePreview = onImagePreviewDismiss,
            onSendAttachments = onSendImages,
        )
    }

    // Диалог превью видео
    if (pendingVideoUri != null) {
        // onSendVideo receives (start, end, flag). A missing trim end becomes -1L, and the flag is
        // true whenever a target height was given. For example, start 0, end null and height 720
        // become (0, -1, true), and the muted value is dropped.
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
        ForwardingChatPicker(
            onForward = onForwardSend,
            onDismiss = onForwardPickerDismiss,
        )
    }
}
