package app.chat.ui

/** Which kind of chat the create dialog makes. */
enum class ChatDialogType {
    GROUP,
    CHANNEL,
}
