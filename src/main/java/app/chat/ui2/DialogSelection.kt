package app.chat.ui2

/** The option picked in a choice dialog before it is confirmed; only its identity is passed on. */
interface DialogSelection
