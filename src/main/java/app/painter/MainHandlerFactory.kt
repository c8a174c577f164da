/*
 * Supplies handlerLazy with a Handler bound to the main looper.
 */
package app.painter

import android.os.Handler
import android.os.Looper
import kotlin.jvm.internal.Lambda

internal object MainHandlerFactory : Lambda<Handler>(0), () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
