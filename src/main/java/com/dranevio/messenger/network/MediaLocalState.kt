package com.dranevio.messenger.network

/** What this device knows about a message's media that the server does not: local previews, upload progress. */
data class MediaLocalState(
    val uiKey: String?,
    val previewUrl: String?,
    val previewUrls: List<String>?,
    val aspect: Float?,
    val isPendingUpload: Boolean,
    val uploadProgress: Float?,
    val uploadError: Boolean,
    val uploadedCount: Int,
)

/** The message's local media state, read from its local_* fields. */
fun Message.mediaLocalState(): MediaLocalState = MediaLocalState(
    uiKey = local_ui_key,
    previewUrl = local_media_preview_url,
    previewUrls = local_media_preview_urls,
    aspect = local_media_aspect,
    isPendingUpload = is_pending_upload,
    uploadProgress = local_upload_progress,
    uploadError = local_upload_error,
    uploadedCount = local_uploaded_count ?: 0,
)
