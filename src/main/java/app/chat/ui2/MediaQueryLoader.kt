/*
 * Runs one page query against the MediaStore files collection and turns each row into a
 * GalleryMediaItem. It keeps only the media types enabled by includeImages and includeVideos and
 * rows whose size is above zero, newest DATE_ADDED first, at most 240 rows starting at the offset
 * read from offsetState. The ContentResolver work blocks, and MediaPageLoader runs it on
 * Dispatchers.IO.
 */
package app.chat.ui2

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.compose.runtime.MutableIntState

class MediaQueryLoader(
    private val context: Context,
    private val includeImages: Boolean,
    private val includeVideos: Boolean,
    private val offsetState: MutableIntState
) {
    suspend operator fun invoke(): List<GalleryMediaItem> {
        // The offset is read once, so a change to offsetState during the query does not affect
        // this page.
        val offset = offsetState.intValue
        val collection = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
        )
        // Each enabled type becomes one selection argument; with both flags set there are two
        // values and the selection reads MEDIA_TYPE IN (?,?).
        val mediaTypes = listOfNotNull(
            if (includeImages) MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString() else null,
            if (includeVideos) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString() else null
        ).toTypedArray()
        // With neither type enabled nothing can match, so no query is made.
        if (mediaTypes.isEmpty()) return emptyList()
        val placeholders = mediaTypes.joinToString(",") { "?" }
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN ($placeholders) AND ${MediaStore.Files.FileColumns.SIZE} > 0"
        // From API 30 limit and offset go through query arguments; older versions append them to
        // the sort order string.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val queryArgs = Bundle().apply {
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mediaTypes)
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Files.FileColumns.DATE_ADDED))
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putInt(ContentResolver.QUERY_ARG_LIMIT, 240)
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }
            context.contentResolver.query(collection, projection, queryArgs, null)
        } else {
            @Suppress("DEPRECATION")
            context.contentResolver.query(
                collection,
                projection,
                selection,
                mediaTypes,
                "${MediaStore.Files.FileColumns.DATE_ADDED} DESC LIMIT 240 OFFSET $offset"
            )
        } ?: return emptyList()
        // use closes the cursor on both return and exception, and getColumnIndexOrThrow fails at
        // once if a projected column is missing.
        cursor.use { dataCursor ->
            val idColumn = dataCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
            val typeColumn = dataCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)
            val dateColumn = dataCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)
            val durationColumn = dataCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION)
            val bucketIdColumn = dataCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_ID)
            val bucketNameColumn = dataCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
            return buildList {
                while (dataCursor.moveToNext()) {
                    val id = dataCursor.getLong(idColumn)
                    // Item uris are built from the generic files collection plus the row id, not
                    // from a collection specific to images or videos.
                    val uri = ContentUris.withAppendedId(collection, id)
                    val isVideo = dataCursor.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    // Durations below zero are clamped to 0.
                    val duration = dataCursor.getLong(durationColumn).coerceAtLeast(0L)
                    val bucketId = dataCursor.getLong(bucketIdColumn)
                    // Null or blank bucket names fall back to a fixed label, so every item can be
                    // grouped under some name.
                    val bucketName = dataCursor.getString(bucketNameColumn).takeUnless(String?::isNullOrBlank) ?: "Другое"
                    // This value comes from DATE_ADDED, the same column the query sorts on.
                    val dateTaken = dataCursor.getLong(dateColumn)
                    add(GalleryMediaItem(id, uri, isVideo, duration, bucketId, bucketName, dateTaken))
                }
            }
        }
    }
}
