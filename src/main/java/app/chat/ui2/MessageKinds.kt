package app.chat.ui2

/** What a message's media is, decided from its URL(s) and aspect when the list is built. */
enum class MediaKind { Image, Video, RoundVideo, Gif, Sticker, Voice, Document, Album }

/** How a message is drawn: a normal bubble, big emoji without a bubble, or a bare round video. */
enum class MessageStyle { Default, BigEmoji, PureRoundVideo }

/** Where text and meta sit relative to the media inside a bubble. */
enum class MessageLayout { InlineText, MediaOverlay, RoundVideoOverlay, VoiceBubble }
