package app.ui.util

/** The same online-user ids as [app.ui.LocalOnlineUsers], under the name the contacts screen uses. */
val LocalOnlineUserIds get() = app.ui.LocalOnlineUsers
