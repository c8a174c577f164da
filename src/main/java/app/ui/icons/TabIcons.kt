/*
 * Three bottom-bar tab icons, each a getter property over a filled Material icon.
 */
package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/** Bottom-bar tab icons. */
val ContactsIcon: ImageVector get() = Icons.Filled.People
/**
 * The getter keeps no value of its own; each read returns Material's icon.
 */
val HomeIcon: ImageVector get() = Icons.Filled.Home
val SettingsIcon: ImageVector get() = Icons.Filled.Settings
