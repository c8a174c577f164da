/*
 * Creates one VoiceRecorder per composition position, bound to the application context, and stops
 * any recording in progress when it leaves composition.
 */
package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberVoiceRecorder(): VoiceRecorder {
    val context = LocalContext.current
    val recorder = remember { VoiceRecorder(context.applicationContext) }

    DisposableEffect(recorder) {
        onDispose {
            recorder.stopRecording()
        }
    }
    return recorder
}
