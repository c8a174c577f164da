package app.media

import android.content.Context
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import java.io.File

class MediaCacheProvider {

    fun buildMediaPlayer(context: Context): c3.D_2 {
        val builder = c3.o_2(context)
        val appContext = context.applicationContext
        val upstream = N4.g_2(appContext, I5.b_2(3))
        val factory = V2.s_2()
        factory.R = Y2.t_2()
        // Double-checked locking on the volatile field, so one cache directory and database are
        // shared by every player.
        var shared = cache
        if (shared == null) {
            synchronized(this) {
                shared = cache
                if (shared == null) {
                    shared = Z2.s_2(
                        File(appContext.cacheDir, "media_video_cache"),
                        Z2.p_2(),
                        X2.b_2(appContext.applicationContext, "exoplayer_internal.db", null, 1),
                    )
                    cache = shared
                }
            }
        }
        factory.Q = shared
        factory.P = upstream
        // The integer is passed to the data source factory as is.
        factory.O = 2
        val mediaSourceFactory = j3.m_2(factory, p3.l_2())
        V2.b_2.n(!builder.v)
        builder.d = c3.m_2(0, mediaSourceFactory)
        return builder.a()
    }

    companion object {
        @Volatile
        var cache: Z2.s_2? = null

        val instance = MediaCacheProvider()

        // Bit 0 of the mask selects the default damping ratio.
        fun <T> createSpringSpec(easing: Int, damping: Float): SpringSpec<T> {
            // Stiffness is fixed at 400. An odd mask uses 0.45 and ignores the given damping.
            return spring(dampingRatio = if ((easing and 1) != 0) 0.45f else damping, stiffness = 400.0f)
        }

        fun <T> createFastTween(): TweenSpec<T> {
            return tween(durationMillis = 200, easing = MediaEasing.primary)
        }

        fun <T> createSlowTween(): TweenSpec<T> {
            return tween(durationMillis = 160, easing = MediaEasing.secondary)
        }
    }
}
