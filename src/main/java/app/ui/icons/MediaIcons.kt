package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.graphics.vector.ImageVector

/** The play mark on video posters and duration pills. */
val PlayIcon: ImageVector get() = Icons.Filled.PlayArrow

/** The single tick of a sent message that has not been read yet. */
val CheckIcon: ImageVector get() = Icons.Filled.Check
