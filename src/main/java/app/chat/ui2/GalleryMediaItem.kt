/*
 * Holds one gallery image or video as an immutable record, along with its bucket.
 */
package app.chat.ui2

import android.net.Uri

data class GalleryMediaItem(val id: Long, val uri: Uri, val isVideo: Boolean, val durationMs: Long, val bucketId: Long, val bucketName: String, val dateAdded: Long)
