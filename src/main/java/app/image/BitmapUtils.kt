package app.image

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/** Bitmap helpers for images decoded straight from files. */
object BitmapUtils {
    /**
     * Turns a bitmap decoded from [path] upright: BitmapFactory ignores the EXIF orientation that
     * cameras write, so a portrait photo would otherwise show on its side. A file without EXIF, or
     * one that cannot be read, keeps the bitmap as it is.
     */
    fun adjustForFile(bitmap: Bitmap, path: String): Bitmap {
        val orientation = try {
            // A missing tag reads as NORMAL, which returns the bitmap unchanged.
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            // Transpose mirrors across the main diagonal: a 90° turn followed by a horizontal
            // flip.
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            // Transverse mirrors across the other diagonal: a 270° turn followed by a horizontal
            // flip.
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(270f); matrix.postScale(-1f, 1f) }
            else -> return bitmap
        }
        // Callers must drop their reference to bitmap, since it is recycled whenever a separate
        // copy comes back.
        val adjusted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The source is dropped once the upright copy exists, so only one of the two stays in memory.
        if (adjusted !== bitmap) bitmap.recycle()
        return adjusted
    }
}
