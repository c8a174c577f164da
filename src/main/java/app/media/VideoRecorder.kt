/*
 * Creates one VideoRecorderState per composition using the application context, and releases it
 * when the composable leaves the composition.
 */
package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberVideoRecorder(): VideoRecorderState {
    val context = LocalContext.current
    val recorder = remember { VideoRecorderState(context.applicationContext) }

    DisposableEffect(recorder) {
        onDispose { recorder.release() }
    }

    return recorder
}
