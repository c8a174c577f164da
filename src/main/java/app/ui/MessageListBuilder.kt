/*
 * Turns the current message list into a flat list of rows for a chat list: message rows, service
 * rows and date headers. Each call reads both State values. It then walks the messages in runs of
 * neighbours that share a formatted date. For each run it emits one row per message and then a
 * DateHeader, but only if the run produced any row. Each MessageRow carries a ChatMessageUiModel
 * built from the message's text, emoji content and media fields. It also carries grouping flags
 * taken from neighbouring non-service messages in the same run. Because the State values are read
 * inside invoke, a snapshot-observing caller can re-run it when either state changes.
 */
package app.ui

import app.chat.ui2.MessageLayout as BubbleLayout
import app.chat.ui2.ChatMessageUiModel
import app.chat.ui2.DateHeader
import app.chat.ui2.MediaDisplayModel
import app.chat.ui2.MediaKind
import app.chat.ui2.MediaUploadDisplayState
import app.chat.ui2.MessageRow
import app.chat.ui2.MessageStyle
import app.chat.ui2.ServiceRow
import app.media.EmojiMatcher
import androidx.compose.runtime.State
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.mediaLocalState
import com.dranevio.messenger.network.stableMessageKey

/**
 * Implementing the no-argument function type lets the builder be passed wherever a () -> Any
 * producer is expected; the result is always a List.
 */
internal class MessageListBuilder(private val filteredMessages: State<List<Message>>, private val currentUserId: State<Int?>, private val hideMessageFilter: Boolean) : () -> Any {
    override operator fun invoke(): Any {
        val messages = filteredMessages.value
        val myId = currentUserId.value
        if (messages.isEmpty()) return emptyList<Any>()
        // A capacity of size + 4 leaves room for a few date headers beyond one row per message;
        // the list still grows if more are needed.
        val out = ArrayList<Any>(messages.size + 4)
        var i = 0
        // Messages are grouped by day; each day's rows are followed by that day's header.
        while (i < messages.size) {
            val dateKey = formatDate(messages[i].created_at)
            var dayEnd = i + 1
            // Extends dayEnd while the next message formats to the same date, so each run is a
            // maximal block of adjacent messages with equal dateKey; equal dates that are not
            // adjacent form separate runs.
            while (dayEnd < messages.size && formatDate(messages[dayEnd].created_at) == dateKey) dayEnd += 1
            // Remembers where this run's rows begin, so the header check below can tell whether
            // filtering left the run empty.
            val dayStart = out.size
            for (j in i until dayEnd) {
                val msg = messages[j]
                // With the filter on, a service message whose trimmed text ends with a fixed
                // suffix (case-insensitive) is dropped entirely; other service messages still
                // become a ServiceRow.
                if (hideMessageFilter && isServiceMessage(msg)) {
                    val text = msg.content.orEmpty().trim()
                    if (text.endsWith("\u0432\u044b\u0448\u0435\u043b(\u0430)", ignoreCase = true)) continue
                }
                val serviceRow = isServiceMessage(msg)
                if (serviceRow) {
                    out += ServiceRow(msg)
                    continue
                }
                // Neighbours come only from this day's run, and a service neighbour counts as
                // absent, so grouping never crosses a date boundary or a service row;
                // previousMessage is read at j + 1 and nextMessage at j - 1.
                val previousMessage = if (j + 1 < dayEnd) messages[j + 1].takeUnless { isServiceMessage(it) } else null
                val nextMessage = if (j - 1 >= i) messages[j - 1].takeUnless { isServiceMessage(it) } else null
                // A null current user id makes every message incoming.
                val isOutgoing = myId != null && msg.sender_id == myId
                val renderableText = !msg.content.isNullOrBlank()
                val primaryText = renderableText
                val contentText = msg.content.orEmpty()
                val emojiMatches = EmojiMatcher.findEmojis(contentText)
                val effectiveEmojiCount = EmojiMatcher.emojiOnlyCount(contentText, emojiMatches)
                val localMediaState = msg.mediaLocalState()
                val mediaUrls = msg.media_urls.orEmpty()
                // Only two or more URLs count as an album, so a one-entry media_urls with a null
                // media_url yields no media at all.
                val hasMediaUrls = mediaUrls.size > 1
                val primaryMediaUrl = msg.media_url
                val mediaDisplay = if (!hasMediaUrls && primaryMediaUrl == null) null else {
                    val mediaUrl = primaryMediaUrl
                    // Branch order decides the kind. Extension checks drop the query string, so
                    // "x.MP3?v=1" becomes ".mp3" and is Voice. Round video is tested before video,
                    // so an ".mp4" whose known aspect is -1 becomes RoundVideo.
                    val mediaKind = when {
                        hasMediaUrls -> MediaKind.Album
                        mediaUrl != null && mediaUrl.lowercase().let { it.substringBefore('?').endsWith(".m4a") || it.substringBefore('?').endsWith(".aac") || it.substringBefore('?').endsWith(".ogg") || it.substringBefore('?').endsWith(".mp3") } -> MediaKind.Voice
                        mediaUrl != null && mediaUrl.lowercase().let { raw -> val known = msg.media_aspect ?: msg.mediaLocalState().aspect; known == -1f || raw.contains("video_note") || raw.contains("round_video") } -> MediaKind.RoundVideo
                        mediaUrl != null && mediaUrl.lowercase().let { it.substringBefore('?').endsWith(".mp4") || it.substringBefore('?').endsWith(".mov") || it.substringBefore('?').endsWith(".webm") || it.startsWith("pending://video") } -> MediaKind.Video
                        mediaUrl != null && app.chat.ui2.MediaUrlUtils.isWebpUrl(mediaUrl) -> MediaKind.Sticker
                        mediaUrl != null && app.chat.ui2.MediaUrlUtils.isGifUrl(mediaUrl) -> MediaKind.Gif
                        mediaUrl != null && app.chat.ui2.MediaUrlUtils.documentExtensions.contains(msg.media_url?.lowercase()?.substringBefore('?')?.substringAfterLast('.', "").orEmpty()) -> MediaKind.Document
                        else -> MediaKind.Image
                    }
                    // The key prefers the local ui key, then the client temp id, then the server
                    // id; client_temp_id 42 gives "client-42", hence "media-client-42",
                    // "thumb-client-42" and "final-client-42".
                    val stableKey = localMediaState.uiKey ?: msg.client_temp_id?.let { "client-$it" } ?: "id-${msg.id}"
                    val durableMediaUrl = primaryMediaUrl?.takeUnless { it.startsWith("pending://") }
                    // A negative id, a pending upload or an upload error all set isUploading, so
                    // an errored upload reports both isUploading and isError.
                    MediaDisplayModel(
                        kind = mediaKind,
                        layoutAspect = when {
                            // Albums use 1f. Otherwise the aspect is the first non-null of: server
                            // aspect, then local aspect (each skipped when -1), then the cached
                            // aspect for the preview URL, then for the durable URL. It can still
                            // end null.
                            mediaKind == MediaKind.Album -> 1f
                            else -> msg.media_aspect?.takeIf { it != -1f } ?: localMediaState.aspect?.takeIf { it != -1f }
                                ?: localMediaState.previewUrl?.let { app.media.aspectCache[it] }
                                ?: durableMediaUrl?.let { app.media.aspectCache[it] }
                        },
                        localPreviewUrl = localMediaState.previewUrl,
                        localPreviewUrls = localMediaState.previewUrls,
                        remoteUrl = primaryMediaUrl,
                        remoteUrls = msg.media_urls,
                        stableCacheKey = "media-$stableKey",
                        thumbnailKey = "thumb-$stableKey",
                        finalKey = "final-$stableKey",
                        uploadState = MediaUploadDisplayState(
                            isUploading = msg.id < 0 || localMediaState.isPendingUpload || localMediaState.uploadError,
                            progress = localMediaState.uploadProgress,
                            isError = localMediaState.uploadError,
                            uploadedCount = localMediaState.uploadedCount
                        )
                    )
                }
                // BigEmoji wins whenever the text is emoji-only; PureRoundVideo needs a round
                // video with no caption, reply or forward.
                val style = when {
                    effectiveEmojiCount > 0 -> MessageStyle.BigEmoji
                    mediaDisplay?.kind == MediaKind.RoundVideo && !primaryText && msg.reply_to_message_id == null && msg.forward_from_name == null -> MessageStyle.PureRoundVideo
                    else -> MessageStyle.Default
                }
                // Voice gets the voice layout even with a caption; other media overlay their
                // metadata only when there is no caption text.
                val layout = when {
                    mediaDisplay?.kind == MediaKind.Voice -> BubbleLayout.VoiceBubble
                    mediaDisplay?.kind == MediaKind.RoundVideo && !primaryText -> BubbleLayout.RoundVideoOverlay
                    mediaDisplay != null && !primaryText -> BubbleLayout.MediaOverlay
                    else -> BubbleLayout.InlineText
                }
                // Each grouping flag is true only when that neighbour exists and has the same
                // sender_id.
                out += MessageRow(
                    message = msg,
                    uiModel = ChatMessageUiModel(
                        stableKey = msg.stableMessageKey(),
                        isOwn = isOutgoing,
                        hasCaption = primaryText,
                        emojiOnlyCount = effectiveEmojiCount,
                        emojiOccurrences = emojiMatches,
                        media = mediaDisplay,
                        bubbleKind = style,
                        metaPlacement = layout
                    ),
                    groupedWithPrevious = previousMessage?.let { it.sender_id == msg.sender_id } ?: false,
                    groupedWithNext = nextMessage?.let { it.sender_id == msg.sender_id } ?: false
                )
            }
            // The header is appended after the day's rows and is skipped when every message in the
            // run was filtered out.
            if (out.size > dayStart) out += DateHeader(dateKey)
            i = dayEnd
        }
        return out
    }
}
