/*
 * Loads an image for the given data string through Coil's shared loader, with hardware bitmaps
 * disabled, and returns its bitmap; a failed load, a non-bitmap drawable or any thrown error gives
 * null.
 */
package app.notify

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult

suspend fun AvatarBitmapLoader(context: Context, name: String): Bitmap? {
        return try {
            val request = ImageRequest.Builder(context).data(name).allowHardware(false).build()
            val imageLoader = Coil.imageLoader(context)
            val result = imageLoader.execute(request)
            when (result) {
                is SuccessResult -> (result.drawable as? BitmapDrawable)?.bitmap
                else -> null
            }
        } catch (t: Throwable) {
            null
        }
    }
