/*
 * Runs the gallery picker against FakeMediaProvider, registered on the "media" authority, so
 * MediaStore.Files queries read the rows list in the companion object. The provider answers the
 * Bundle form of query: it keeps rows whose media type is among the selection args, orders them
 * newest first, applies offset and limit, and fills only the requested columns. Each test clears
 * rows, fills them, registers the provider, optionally grants media permissions on the
 * application's shadow, and then sets the picker's content. One test covers the permission prompt.
 * Another covers album filtering and an ordered multi-pick, and a third covers a video picked
 * alone and the type filter.
 */
package app.chat.ui2

import android.app.Application
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.componentActivityComposeRule
import testing.withComponentActivity

/**
 * The gallery picker (for sending, and the avatar pickers of sign-up, new chats and the profile) over a MediaStore
 * stand-in: a provider on the "media" authority that answers the picker's paged query from a list
 * of rows, so the grid, selection and confirm run as on a device.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryPickerTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    /** Rows of the external files collection: (id, isVideo, dateAdded seconds, bucket, name). */
    class FakeMediaProvider : ContentProvider() {
        override fun onCreate() = true
        // Selection args are parsed as media-type ints; with a null Bundle there are no types and
        // so no rows. The Int.MAX_VALUE limit applies only when queryArgs is null.
        override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
            val types = queryArgs?.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS).orEmpty().map { it.toInt() }
            val offset = queryArgs?.getInt(ContentResolver.QUERY_ARG_OFFSET) ?: 0
            val limit = queryArgs?.getInt(ContentResolver.QUERY_ARG_LIMIT) ?: Int.MAX_VALUE
            // The cursor's columns follow the requested projection, in the order requested.
            val cursor = MatrixCursor(projection)
            // Filtering comes before paging: with four matching rows, offset 2 and limit 2 give
            // the third and fourth newest.
            rows.filter { (if (it.isVideo) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO else MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) in types }
                .sortedByDescending { it.dateAdded }.drop(offset).take(limit).forEach { row ->
                    cursor.addRow(projection!!.map { column ->
                        when (column) {
                            MediaStore.Files.FileColumns._ID -> row.id
                            MediaStore.Files.FileColumns.MEDIA_TYPE -> if (row.isVideo) MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO else MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            MediaStore.Files.FileColumns.DATE_ADDED -> row.dateAdded
                            // Videos report a fixed non-zero duration and images report 0.
                            MediaStore.Files.FileColumns.DURATION -> if (row.isVideo) 75_000L else 0L
                            MediaStore.Files.FileColumns.SIZE -> 1024L
                            MediaStore.Files.FileColumns.BUCKET_ID -> row.bucketId
                            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME -> row.bucketName
                            else -> null
                        }
                    }.toTypedArray())
                }
            return cursor
        }
        // The older five-argument query returns null, so only Bundle-based queries see any rows.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    /**
     * dateAdded is in seconds, and bucketId with bucketName define the album a row is listed
     * under.
     */
    data class Row(val id: Long, val isVideo: Boolean, val dateAdded: Long, val bucketId: Long, val bucketName: String)

    companion object {
        /**
         * Kept in the companion object so the provider instance that Robolectric creates reads the
         * list the test filled; it is shared across tests, which is why each test clears it.
         */
        val rows = mutableListOf<Row>()
    }

    /**
     * The expected picked Uris are this collection's Uri with the row id appended.
     */
    private val files: Uri = MediaStore.Files.getContentUri("external")

    private fun grant(vararg permissions: String) {
        // Grants the permissions on the application context's shadow, so permission checks pass in
        // the picker.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*permissions)
    }

    @Test
    fun withoutMediaAccessThePickerAsksForIt() {
        // No rows and no permissions granted, so the picker must show its access prompt.
        rows.clear()
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        composeRule.runOnUiThread {
            composeRule.activity.setContent { ui.dranevio.DranevioTheme { DranevioGalleryPicker(photosOnly = true, maxItems = 1, onDismiss = {}, onConfirm = {}) } }
        }
        // Waits up to 5 s for the prompt text "Разрешите доступ к галерее".
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasText("Разрешите доступ к галерее")).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText("Разрешить доступ").assertExists()
    }

    @Test
    fun picksPhotosInOrderAndHandsOnTheirUris() {
        // In seconds, to match the dateAdded column.
        val now = System.currentTimeMillis() / 1000
        rows.clear()
        // Newest first, the grid order is rows 1, 2, 3 and 4; rows 1 and 2 share album 7,
        // "Camera".
        rows += Row(1, false, now - 10, 7, "Camera")
        rows += Row(2, false, now - 20, 7, "Camera")
        rows += Row(3, true, now - 30, 8, "Movies")
        rows += Row(4, false, now - 40, 9, "Screenshots")
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        grant("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        val picked = mutableListOf<List<Uri>>()
        composeRule.runOnUiThread {
            composeRule.activity.setContent { ui.dranevio.DranevioTheme { DranevioGalleryPicker(photosOnly = false, maxItems = 10, onDismiss = {}, onConfirm = { picked += it }) } }
        }
        // Three image rows and one video row give three "Фотография" tiles and one "Видео" tile.
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasContentDescription("Фотография")).fetchSemanticsNodes().size == 3 }
        composeRule.onAllNodesWithContentDescription("Видео").assertCountEquals(1)
        // Every row is dated within 40 seconds of now, and the grid is expected to show the
        // "Сегодня" heading.
        composeRule.onNodeWithText("Сегодня").assertExists()
        // Albums are offered by name, after "recent".
        composeRule.onNodeWithText("Недавние").assertExists()
        // An album narrows the grid to its items; "recent" shows them all again.
        composeRule.onNodeWithText("Screenshots").performClick()
        // The "Screenshots" album holds only row 4.
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasContentDescription("Фотография")).fetchSemanticsNodes().size == 1 }
        composeRule.onNodeWithText("Недавние").performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasContentDescription("Фотография")).fetchSemanticsNodes().size == 3 }
        // Pick the second photo, then the first: the order of picking is kept.
        composeRule.onAllNodesWithContentDescription("Фотография")[1].performClick()
        composeRule.onAllNodesWithContentDescription("Фотография")[0].performClick()
        // The counter reflects both picks.
        composeRule.onNodeWithText("Выбрано: 2").assertExists()
        composeRule.onNodeWithText("Далее").performClick()
        // Grid index 1 is row 2 and index 0 is row 1, so the expected ids 2 then 1 follow click
        // order, not grid order.
        assertEquals(listOf(listOf(ContentUris.withAppendedId(files, 2), ContentUris.withAppendedId(files, 1))), picked)
    }

    @Test
    fun aVideoIsPickedAloneAndTheTypeFilterNarrowsTheGrid() {
        val now = System.currentTimeMillis() / 1000
        rows.clear()
        // One photo and one video are enough to show that they cannot be picked together.
        rows += Row(1, false, now - 10, 7, "Camera")
        rows += Row(3, true, now - 30, 8, "Movies")
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        grant("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        val picked = mutableListOf<List<Uri>>()
        composeRule.runOnUiThread {
            composeRule.activity.setContent { ui.dranevio.DranevioTheme { DranevioGalleryPicker(photosOnly = false, maxItems = 10, onDismiss = {}, onConfirm = { picked += it }) } }
        }
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasContentDescription("Видео")).fetchSemanticsNodes().size == 1 }
        composeRule.onAllNodesWithContentDescription("Фотография")[0].performClick()
        composeRule.onAllNodesWithContentDescription("Видео")[0].performClick()
        // After picking the photo and then the video, only one item counts as picked.
        composeRule.onNodeWithText("Выбрано: 1").assertExists()
        // Matches the node whose text is "Видео", the type filter, not the tiles that use that
        // word as a content description.
        composeRule.onNodeWithText("Видео").performClick()
        // With the filter on, the grid shows no photo tiles.
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasContentDescription("Фотография")).fetchSemanticsNodes().isEmpty() }
        // The video is tapped again in the filtered grid before confirming.
        composeRule.onAllNodesWithContentDescription("Видео")[0].performClick()
        composeRule.onNodeWithText("Далее").performClick()
        // The confirmed list must hold only the video's Uri, with id 3.
        assertEquals(listOf(listOf(ContentUris.withAppendedId(files, 3))), picked)
    }
}
