/*
 * Checks the helper that copies a picked URI into a temporary file. A readable source ends up in
 * the cache directory with the same bytes and a png extension. A missing source gives null and
 * adds no entry to the cache.
 */
package app.media

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun copiesIntoCacheKeepingTheExtensionAndLeavesNothingWhenUnreadable() = runBlocking {
        val source = File(context.filesDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The MIME mapper is passed in as a function reference, and the assertions below expect it
        // to yield png for this .png source.
        val copy = FileUtils.copyUriToTempFile(context, Uri.fromFile(source), "avatar", ::mapMimeToExtension)!!
        assertEquals(context.cacheDir, copy.parentFile)
        assertEquals("png", copy.extension)
        assertArrayEquals(byteArrayOf(1, 2, 3), copy.readBytes())

        // The cache entries are counted before the failing call to show that it leaves no partial
        // file behind.
        val before = context.cacheDir.list()!!.size
        assertNull(FileUtils.copyUriToTempFile(context, Uri.fromFile(File(context.filesDir, "gone.jpg")), "avatar", ::mapMimeToExtension))
        assertEquals(before, context.cacheDir.list()!!.size)
    }
}
