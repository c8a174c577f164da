package app.ui.glyphs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.ui.graphics.vector.ImageVector

/** The double tick of a message the other side has read. */
val DoubleCheckIcon: ImageVector get() = Icons.Filled.DoneAll
