package device

import android.media.MediaRecorder
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.muxer.BufferInfo
import androidx.media3.muxer.Mp4Muxer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.FileOutputStream
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.sin

/**
 * The microphone for tests: MediaRecorder under Robolectric records nothing, so this device
 * stand-in hears a steady rising-and-falling voice (getMaxAmplitude) and, on stop(), writes what
 * it heard as a real MP4 file with one mono AAC-LC track (silent frames, 44.1 kHz) lasting as long
 * as the recording ran. Use with @Config(shadows = [MicrophoneStandIn::class]).
 */
@Implements(MediaRecorder::class)
class MicrophoneStandIn : ShadowMediaRecorder() {
    private var startedAtNanos = 0L

    @Implementation
    override fun start() {
        super.start()
        startedAtNanos = System.nanoTime()
        started += 1
    }

    @Implementation
    fun getMaxAmplitude(): Int {
        if (startedAtNanos == 0L) return 0
        val seconds = (System.nanoTime() - startedAtNanos) / 1e9
        // Unlike MediaRecorder, which reports the peak sampled since the previous call, this value
        // depends only on the time since start(). It peaks at 24000, and it gives 0 after stop()
        // resets the start time.
        return (abs(sin(seconds * 7.0)) * 24_000).toInt()
    }

    @Implementation
    override fun stop() {
        super.stop()
        val path = outputPath ?: return
        val durationUs = (System.nanoTime() - startedAtNanos) / 1_000
        startedAtNanos = 0L
        writeAac(path, durationUs)
    }

    companion object {
        /** How many recordings were started, across instances. */
        @Volatile var started = 0

        // AudioSpecificConfig for AAC-LC, 44100 Hz, one channel; and one silent AAC-LC frame.
        private val CONFIG = byteArrayOf(0x12, 0x08)
        private val SILENT_FRAME = byteArrayOf(0x01, 0x40, 0x20, 0x07)
        private const val FRAME_US = 1024L * 1_000_000L / 44_100L

        fun writeAac(path: String, durationUs: Long) {
            FileOutputStream(path).use { out ->
                val muxer = Mp4Muxer.Builder(out).build()
                val track = muxer.addTrack(
                    Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setSampleRate(44_100)
                        .setChannelCount(1).setInitializationData(listOf(CONFIG)).build()
                )
                var t = 0L
                while (t <= durationUs) {
                    muxer.writeSampleData(track, ByteBuffer.wrap(SILENT_FRAME), BufferInfo(t, SILENT_FRAME.size, android.media.MediaCodec.BUFFER_FLAG_KEY_FRAME))
                    t += FRAME_US
                }
                muxer.close()
            }
        }
    }
}
