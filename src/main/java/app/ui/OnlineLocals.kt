package app.ui

import androidx.compose.runtime.compositionLocalOf

/** Ids of the users online right now; provided at the app root (ActivityHostContent). */
val LocalOnlineUsers = compositionLocalOf<Set<Int>> { emptySet() }
