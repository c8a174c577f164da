package app

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import com.dranevio.messenger.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testing.StandIn
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README): starts the stand-in server, launches MainActivity under
 * Robolectric pointed at it (push token and app store from stubs/standin/DeviceServices), and saves a screenshot of the first screen (screenshot.path,
 * target/shot.png by default). Not a test: it runs only when asked for with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // StandIn.server is read here, before the activity is built.
        println("stand-in server: ${StandIn.server.baseUrl}")
        // This must run before buildActivity so that MainActivity's startup sees the stubbed
        // services.
        standin.DeviceServices.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Advances the paused main looper two seconds, running the posted and delayed tasks in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))  // lets the first screen settle
        val out = File(System.getProperty("screenshot.path", "target/shot.png"))
        // Creates the folder, such as target, so a fresh checkout can write the file. A relative
        // path resolves against the working directory.
        out.absoluteFile.parentFile.mkdirs()
        out.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
