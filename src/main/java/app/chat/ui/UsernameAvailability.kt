package app.chat.ui

/** What the profile editor knows about the username being typed. */
enum class UsernameAvailability {
    Unknown,
    Checking,
    Available,
    Taken,
    Invalid,
}
