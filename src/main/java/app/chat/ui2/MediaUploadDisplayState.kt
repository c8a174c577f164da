/*
 * Bundles media upload status for display: whether it is uploading, optional progress, an error
 * flag and the uploaded count. create builds it from the same four values.
 */
package app.chat.ui2

internal data class MediaUploadDisplayState(
    val isUploading: Boolean,
    val progress: Float?,
    val isError: Boolean,
    val uploadedCount: Int
) {
    companion object {
        fun create(
            isUploading: Boolean,
            progress: Float?,
            isError: Boolean,
            uploadedCount: Int
        ): MediaUploadDisplayState {
            return MediaUploadDisplayState(
                isUploading = isUploading,
                progress = progress,
                isError = isError,
                uploadedCount = uploadedCount
            )
        }
    }
}
