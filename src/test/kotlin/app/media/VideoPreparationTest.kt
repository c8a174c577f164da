/*
 * Runs prepareVideo on the main dispatcher against generated MP4 files and checks three outcomes.
 * With no height and no trim, the result is a byte-identical copy in the cache. With a height and
 * a 1 to 2 second trim, it is re-encoded to about one second, and that output is the only
 * video_source file left in the cache. A source that cannot be read gives null.
 */
package app.media

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import device.MicrophoneStandIn
import device.SpeakerStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitUntil
import java.io.File

/** The video preview's send rules: "Auto" sends the picked file as it is; a trim is re-encoded to the kept part. */
@RunWith(RobolectricTestRunner::class)
class VideoPreparationTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The nanoTime suffix keeps each source name unique. The length is passed as seconds times
     * 1,000,000, so 2.0 becomes 2,000,000.
     */
    private fun picked(seconds: Double) = File(context.filesDir, "picked_${System.nanoTime()}.mp4")
        .also { MicrophoneStandIn.writeAac(it.absolutePath, (seconds * 1_000_000).toLong()) }

    private fun prepare(source: File, height: Int?, startMs: Long, endMs: Long?): File? {
        var result: Result<File?>? = null
        // runCatching keeps any exception, so getOrThrow rethrows it on the test thread instead of
        // losing it inside the coroutine. awaitUntil polls for up to 20 seconds.
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { prepareVideo(context, Uri.fromFile(source), height, false, startMs, endMs) } }
        awaitUntil(20_000) { result != null }
        return result!!.getOrThrow()
    }

    @Test
    fun autoQualityWithoutTrimSendsTheVideoAsPicked() {
        val source = picked(2.0)
        val prepared = prepare(source, null, 0, null)!!
        assertArrayEquals(source.readBytes(), prepared.readBytes())
        assertEquals(context.cacheDir, prepared.parentFile)
    }

    @Test
    fun aTrimmedVideoIsCutToTheKeptPartAndTheCopyIsNotLeftBehind() {
        val prepared = prepare(picked(3.0), 480, 1_000, 2_000)!!
        // Trimming from 1,000 to 2,000 ms keeps 1,000 ms, and the check allows 100 ms either way.
        assertEquals(1000.0, SpeakerStandIn.mp4DurationMs(prepared.readBytes())!!.toDouble(), 100.0)
        assertEquals(listOf(prepared.name), context.cacheDir.listFiles()!!.filter { it.name.startsWith("video_source") }.map { it.name })
    }

    @Test
    fun aVideoThatCannotBeReadGivesNothing() {
        assertNull(prepare(File(context.filesDir, "gone.mp4"), 720, 0, null))
    }
}
