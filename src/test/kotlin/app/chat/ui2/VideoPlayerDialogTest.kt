package app.chat.ui2

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.media.MediaCacheProvider
import device.MicrophoneStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import testing.awaitUntil
import testing.componentActivityComposeRule
import testing.withComponentActivity
import java.io.File

/** A video the stand-in serves opens in the player, streams through the media cache, and closes. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerDialogTest {
    val composeRule = componentActivityComposeRule()
    @get:Rule
    val chain = withComponentActivity(composeRule)

    private val server = StandIn.server              // first: points the app's base URL at the stand-in
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aServedVideoStreamsIntoTheMediaCacheAndTheCloseButtonDismisses() {
        // A fresh name per run gives a fresh URL, so any cached bytes checked below were written
        // by this run.
        val name = "clip-${System.nanoTime()}.mp4"
        val file = File(context.cacheDir, name).also { MicrophoneStandIn.writeAac(it.absolutePath, 3_000_000) }
        // The server answers the path with this MIME type and body.
        server.files[name] = "video/mp4" to file.readBytes()
        var dismissed = 0
        composeRule.runOnUiThread {
            composeRule.activity.setContent { MaterialTheme { VideoPlayerDialog(url = "/uploads/$name", onDismiss = { dismissed++ }) } }
        }

        // The dialog gets a relative path. The cache is keyed by the absolute URL, with the base
        // URL's trailing slash trimmed so it doesn't double.
        val url = server.baseUrl.trimEnd('/') + "/uploads/$name"
        // The player streams the file through the shared cache (moov is read first, so parts may be skipped).
        awaitUntil(20_000) { (MediaCacheProvider.cache?.getCachedBytes(url, 0, file.length()) ?: 0) > 0 }

        composeRule.onNodeWithContentDescription(context.getString(com.dranevio.messenger.R.string.nav_close)).performClick()
        composeRule.mainClock.advanceTimeBy(2_000)   // the exit transition
        composeRule.waitForIdle()
        // The close button dismisses exactly once.
        assertEquals(1, dismissed)
    }
}
