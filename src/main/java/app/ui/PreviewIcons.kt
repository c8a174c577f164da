package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.RotateRight
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the media preview's tool row. */
object PreviewIcons {
    /** A quarter turn clockwise. */
    fun rotate(): ImageVector = Icons.AutoMirrored.Filled.RotateRight
}

/** A plain tap target: clickable without the ripple, as the preview's text buttons over the photo use. */
fun Modifier.tapClickable(onClick: () -> Unit): Modifier = clickable(interactionSource = null, indication = null, onClick = onClick)
