package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.ui.graphics.vector.ImageVector

/** Shown while a message is swiped far enough to reply to it. */
val SwipeActionIcon: ImageVector get() = Icons.AutoMirrored.Filled.Reply

/** Sound on (the toggle is selected). */
val ToggleOnIcon: ImageVector get() = Icons.AutoMirrored.Filled.VolumeUp

/** Sound off. */
val ToggleOffIcon: ImageVector get() = Icons.AutoMirrored.Filled.VolumeOff
