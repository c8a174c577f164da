package app.chat.ui2

/**
 * How much of the device's photos and videos the app may read, from the runtime media permissions
 * granted now: every kind the picker needs (FULL), only a part of it, e.g. the user-selected subset
 * on API 34 or images without video on API 33 (LIMITED), or nothing (NONE).
 */
enum class MediaAccess {
    /**
     * Declared from least to most access, so ordinal order follows access.
     */
    NONE,
    LIMITED,
    FULL,
}
