/*
 * Builds the comments screen for either a post or a message. The two public entry points get a
 * CommentsViewModel from Hilt and hand it to CommentsScreen. CommentsScreen starts the load, reads
 * the view model's post, comments, loading and sending state, and lays out a header, a lazy list
 * of comment rows, an optional reply banner and the input bar. The draft text, picked media and
 * reply target live in CommentsScreen and reach the rows and input bar only as values and
 * callbacks; sending hands all three to the view model and then clears them. Two effects drive the
 * list: one scrolls to the newest comment as comments arrive, and one asks for older comments once
 * the list reaches its top.
 */
package app.chat.ui

import android.net.Uri
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.hilt.navigation.compose.hiltViewModel
import app.media.DranevioEmojiText as DolusEmojiText
import app.media.PreferredRefreshRateEffect
import app.media.supportsAnimatedLayoutMotion
import app.chat.ui2.DranevioGalleryPicker
import app.ui.ComposerInput
import app.ui.DranevioAvatar
import app.ui.KeyboardFocusHelper
import coil.compose.AsyncImage
import com.dranevio.messenger.R
import com.dranevio.messenger.network.CommentsViewModel
import com.dranevio.messenger.network.DranevioServer
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostComment
import app.ui.modifier.pressScaleClickable
import app.ui.theme.AvatarSize
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import ui.dranevio.dranevioColors

/**
 * Stateless input bar: the caller owns the text, the media and the sending flag, and every change
 * goes back out through the callbacks. An attachment preview appears above the field whenever
 * mediaUri is non-null.
 */
@Composable
private fun CommentInputBar(
    text: String,
    onTextChange: (String) -> Unit,
    sending: Boolean,
    focusHelper: KeyboardFocusHelper,
    mediaUri: Uri?,
    isReplying: Boolean = false,
    onPickMedia: () -> Unit,
    onRemoveMedia: () -> Unit,
    onMediaPicked: (Uri?) -> Unit,
    onSend: () -> Unit,
) {
    val colors = MaterialTheme.dranevioColors
    val primary = MaterialTheme.colorScheme.primary
    // Sending needs non-blank text or an attachment, and no send already running. For example, "
    // " with no media gives false, "  " with a media Uri gives true, and anything sent while
    // sending is true gives false.
    val canSend = (!text.isBlank() || mediaUri != null) && !sending
    val removeLabel = stringResource(R.string.action_remove_attachment)
    val attachLabel = stringResource(R.string.action_attach)
    val sendLabel = stringResource(R.string.action_send)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(commentsCardBg()),
    ) {
        // Превью вложения над полем ввода с кнопкой удаления в углу.
        if (mediaUri != null) {
            // The start and top padding keep the 72dp thumbnail clear of the bar's edges, and the
            // remove button is drawn inside its bounds.
            Box(Modifier.padding(start = 12.dp, top = 8.dp)) {
                AsyncImage(
                    model = mediaUri,
                    contentDescription = null,
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)),
                    contentScale = ContentScale.Crop,
                )
                // Small dark circle pinned to the thumbnail's top-end corner; tapping it calls
                // onRemoveMedia, so the caller decides what clearing the attachment means.
                Box(
                    Modifier
                            .align(Alignment.TopEnd)
                            .padding(2.dp)
                            .size(22.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.5f))
                        .pressScaleClickable(onRemoveMedia)
                        .semantics { contentDescription = removeLabel },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Close, null, Modifier.size(14.dp), tint = Color.White)
                }
            }
        }
        // Кнопка вложения в режиме ответа не показывается.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            if (!isReplying) {
                Box(
                    Modifier.size(40.dp)
                        .pressScaleClickable(onPickMedia)
                        .semantics { contentDescription = attachLabel },
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Filled.AttachFile, null, Modifier.size(22.dp), tint = colors.subText) }
                Spacer(Modifier.width(4.dp))
            }
            // Arguments are positional. The weight(1f) modifier lets the field take the width left
            // over between the attach and send buttons. Media reported through the fourth callback
            // is forwarded only when not replying, so a reply cannot gain an attachment this way
            // either.
            ComposerInput(
                text,
                onTextChange,
                {},
                { uri, _ -> if (!isReplying) onMediaPicked(uri) },
                focusHelper,
                stringResource(R.string.comments_input_hint),
                MaterialTheme.colorScheme.onSurface,
                colors.subText,
                primary,
                Modifier.weight(1f).padding(vertical = 8.dp),
                maxLines = 5,
            )
            Spacer(Modifier.width(8.dp))
            // The button always takes taps but calls onSend only when canSend is true. While
            // sending, a spinner replaces the icon, and the icon is grey whenever sending is not
            // allowed.
            Box(
                Modifier.size(40.dp)
                    .pressScaleClickable({ if (canSend) onSend() })
                    .semantics { contentDescription = sendLabel },
                contentAlignment = Alignment.Center,
            ) {
                if (sending) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                else Icon(
                    Icons.AutoMirrored.Filled.Send,
                    null,
                    Modifier.size(22.dp),
                    tint = if (canSend) primary else colors.subText,
                )
            }
        }
    }
}

/**
 * Pill showing one reaction and its count. When selected, the background is a light primary tint
 * and the count is drawn in primary; otherwise the pill uses surfaceVariant and the subdued text
 * colour.
 */
@Composable
private fun CommentReactionPill(emoji: String, count: Int, selected: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.dranevioColors
    val background = if (selected) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
    } else {
        MaterialTheme.colorScheme.surfaceVariant
    }
    // RoundedCornerShape(100) is the percent form, so the pill gets fully rounded ends at any
    // width.
    Row(
            Modifier
                .clip(RoundedCornerShape(100))
                .background(background)
            .pressScaleClickable(onClick)
        .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Keyed on emoji, so reactionEmoji runs again only when this pill's reaction changes, not
        // on every recomposition.
        val resolved = remember(emoji) { reactionEmoji(emoji) }
        DolusEmojiText(resolved, fontSize = 13.sp)
        Spacer(Modifier.width(4.dp))
        Text(
            count.toString(),
            color = if (selected) MaterialTheme.colorScheme.primary else colors.subText,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * One comment with a long-press menu and a swipe-to-reply gesture. The row moves right with the
 * finger through graphicsLayer, so the drag changes no layout. The reply, react, mention and
 * delete actions are all passed up through callbacks.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CommentRow(
    comment: PostComment,
    isOwn: Boolean,
    canMention: Boolean,
    onReact: (String) -> Unit,
    onReply: () -> Unit,
    onDelete: () -> Unit,
    onMention: () -> Unit,
) {
    val colors = MaterialTheme.dranevioColors
    val haptic = LocalHapticFeedback.current
    val name = comment.author_display_name ?: comment.author_username ?: "?"
    // Two flags drive the menu. menuOpen keeps the Popup in composition, and showMenu is the
    // menu's visible flag. Hiding sets showMenu false first, and only the menu's onHidden callback
    // clears menuOpen and removes the popup.
    var menuOpen by remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    // Смещение строки при свайпе для ответа.
    var swipeOffset by remember { mutableFloatStateOf(0f) }
    // onClick is an empty lambda, so only the long press does anything; it plays a long-press
    // haptic and opens the menu.
    Row(
        Modifier.fillMaxWidth().combinedClickable(
            onLongClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                menuOpen = true
                showMenu = true
            },
            onClick = {},
        )
            .pointerInput(comment.id) {
                // Keyed on comment.id, so the gesture detector restarts when this row is reused
                // for another comment.
                detectHorizontalDragGestures(
                    onDragEnd = {
                        if (swipeOffset > 0f) {
                            // Any positive offset at release counts as a reply, even a drag of one
                            // pixel; the offset always snaps back to 0 afterwards.
                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                            onReply()
                        }
                        swipeOffset = 0f
                    },
                    onDragCancel = { swipeOffset = 0f },
                ) { change, dragAmount ->
                    change.consume()
                    // The offset is clamped at zero, so the row only moves right. For example, an
                    // offset of 10 plus a drag of -25 gives 0, not -15.
                    swipeOffset = (swipeOffset + dragAmount).coerceAtLeast(0f)
                }
            }
            .graphicsLayer { translationX = swipeOffset }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The name falls back from display name to username to "?", and the same value feeds both
        // the avatar and the header text.
        DranevioAvatar(name, comment.author_avatar, AvatarSize.Small)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(commentsCardBg())
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Text(
                    name,
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.height(2.dp))
                // Blank content is skipped, so a comment with only media shows no empty text line.
                if (!comment.content.isBlank()) {
                    Text(
                        comment.content,
                        Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                    )
                }
                // An edit mark is added only when edited_at is non-null, giving the date, a middle
                // dot and the localized "edited" label.
                val edited = if (comment.edited_at != null) " \u00b7 " + stringResource(R.string.comment_edited) else ""
                Text(
                    formatPostDate(comment.created_at) + edited,
                    Modifier.align(Alignment.End).padding(top = 2.dp),
                    color = colors.subText,
                    fontSize = 11.sp,
                )
                // The stored media path is passed through DranevioServer.resolveMediaUrl before
                // loading. The image is capped at 60% of the bubble width and 200dp in height, and
                // is cropped to fit.
                val mediaUrl = comment.media_url
                if (mediaUrl != null) {
                    Spacer(Modifier.height(6.dp))
                    AsyncImage(
                        model = DranevioServer.resolveMediaUrl(mediaUrl),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .heightIn(max = 200.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f)),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            if (comment.reactions.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each entry is split into emoji and count. Pills are always drawn with
                    // selected = false here, and a tap passes the emoji to onReact.
                    comment.reactions.forEach { (emoji, count) ->
                        CommentReactionPill(emoji, count, selected = false, onClick = { onReact(emoji) })
                    }
                }
            }
        }
        // Меню по долгому нажатию: реакции, ответ и действия над комментарием.
        if (menuOpen) {
            // The popup is focusable, so outside taps and back send onDismissRequest. That only
            // clears showMenu and leaves menuOpen to onHidden.
            Popup(
                alignment = Alignment.TopEnd,
                onDismissRequest = { showMenu = false },
                properties = PopupProperties(focusable = true),
            ) {
                // Every action hides the menu before calling out. Mention is passed only when
                // canMention is true and delete only when isOwn is true; otherwise those callbacks
                // are null.
                CommentActionsMenu(
                    visible = showMenu,
                    onHidden = { menuOpen = false },
                    onReact = { emoji ->
                        showMenu = false
                        onReact(emoji)
                    },
                    onReply = {
                        showMenu = false
                        onReply()
                    },
                    onMention = if (canMention) ({
                        showMenu = false
                        onMention()
                    }) else null,
                    onDelete = if (isOwn) ({
                        showMenu = false
                        onDelete()
                    }) else null,
                )
            }
        }
    }
}

// На белом фоне карточка берёт цвет поверхности, иначе — цвет чужого сообщения.
@Composable
private fun commentsCardBg(): Color {
    return when {
        MaterialTheme.colorScheme.background != Color.White -> MaterialTheme.dranevioColors.otherMessage
        MaterialTheme.colorScheme.background == Color.White -> MaterialTheme.colorScheme.surface
        else -> MaterialTheme.dranevioColors.otherMessage
    }
}

/**
 * Post mode: messageId keeps its default of -1, so CommentsScreen loads by postId.
 */
@Composable
fun CommentsLayer(postId: Int, onBack: () -> Unit) {
    val vm: CommentsViewModel = hiltViewModel()
    CommentsScreen(viewModel = vm, postId = postId, onBack = onBack)
}

/**
 * Message mode: passes the message id, the channel flag and an optional callback that the view
 * model receives for comment changes.
 */
@Composable
fun CommentsMessageLayer(
    messageId: Int,
    isChannel: Boolean,
    onBack: () -> Unit,
    onCommentsChanged: ((Int) -> Unit)? = null,
) {
    val vm: CommentsViewModel = hiltViewModel()
    CommentsScreen(
        viewModel = vm,
        messageId = messageId,
        isChannel = isChannel,
        onBack = onBack,
        onCommentsChanged = onCommentsChanged,
    )
}

/**
 * Card at the top of the list showing the post's author, date, text, media, like control and view
 * count.
 */
@Composable
private fun CommentsPostHeader(post: Post, onLike: () -> Unit) {
    val colors = MaterialTheme.dranevioColors
    val name = post.author_display_name ?: post.author_username ?: "?"
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(commentsCardBg())
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            DranevioAvatar(name, post.author_avatar, AvatarSize.Medium)
            Spacer(Modifier.width(10.dp))
            Column {
                Text(name, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Text(formatPostDate(post.created_at), color = colors.subText, fontSize = 12.sp)
            }
        }
        val content = post.content
        // content is nullable, so both null and blank text skip the spacer and the text.
        if (!content.isNullOrBlank()) {
            Spacer(Modifier.height(10.dp))
            Text(content, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, lineHeight = 21.sp)
        }
        val mediaUrl = post.media_url
        if (mediaUrl != null) {
            Spacer(Modifier.height(10.dp))
            PostMediaImage(mediaUrl)
        }
        Spacer(Modifier.height(12.dp))
        // The like icon is filled and uses the error colour when liked_by_me is true. The like
        // count appears only when it is above zero, and the view count is always shown.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(
                Modifier.pressScaleClickable(onLike),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    if (post.liked_by_me) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    null,
                    Modifier.size(20.dp),
                    tint = if (post.liked_by_me) MaterialTheme.colorScheme.error else colors.subText,
                )
                if (post.like_count > 0) {
                    Spacer(Modifier.width(6.dp))
                    Text(post.like_count.toString(), color = colors.subText, fontSize = 14.sp)
                }
            }
            Spacer(Modifier.weight(1f))
            Icon(Icons.Filled.Visibility, null, Modifier.size(20.dp), tint = colors.subText)
            Spacer(Modifier.width(6.dp))
            Text(post.view_count.toString(), color = colors.subText, fontSize = 14.sp)
        }
    }
}

/**
 * postId and messageId use -1 to mean "not given". A messageId other than -1 wins and loads in
 * message mode; otherwise postId is loaded.
 */
@Composable
fun CommentsScreen(
    viewModel: CommentsViewModel,
    postId: Int = -1,
    messageId: Int = -1,
    isChannel: Boolean = false,
    onBack: () -> Unit,
    onCommentsChanged: ((Int) -> Unit)? = null,
) {
    // Runs after every successful composition, so the view model always holds the newest
    // onCommentsChanged lambda and never a stale one.
    SideEffect { viewModel.onCommentsChanged = onCommentsChanged }
    // Keyed on both ids, so the screen reloads when either one changes while it stays on screen.
    LaunchedEffect(postId, messageId) {
        if (messageId != -1) viewModel.loadForMessage(messageId, isChannel) else viewModel.load(postId)
    }
    val post = viewModel.post
    val comments = viewModel.comments
    val loading = viewModel.loading
    val sending = viewModel.sending
    // Shows the larger of the loaded count and the post's stored count. For example, 20 loaded of
    // a post with comment_count 57 shows 57, and 58 loaded against a stored 57 shows 58. With no
    // post, 0 is used.
    val commentCount = maxOf(comments.value.size, post.value?.comment_count ?: 0)
    val colors = MaterialTheme.dranevioColors
    val list = rememberLazyListState()
    val ctx = LocalContext.current
    val animatedMotion = supportsAnimatedLayoutMotion()
    PreferredRefreshRateEffect()
    var input by remember { mutableStateOf("") }
    var mediaUri by remember { mutableStateOf<Uri?>(null) }
    var showGallery by remember { mutableStateOf(false) }
    var replyTarget by remember { mutableStateOf<PostComment?>(null) }
    val focusHelper = remember { KeyboardFocusHelper() }
    // Appends rather than replaces, then focuses the field and shows the keyboard; the mention
    // action inserts "@name " through this.
    val onInsertText: (String) -> Unit = { inserted ->
        input += inserted
        focusHelper.requestFocusAndShowKeyboard()
    }
    // The next four values are memory for the scroll effect: the previous comment count, post id,
    // last comment id, and whether the first jump to the end has happened.
    var lastCount by remember { mutableStateOf(0) }
    var lastPostId by remember { mutableStateOf<Int?>(null) }
    var initialScrollDone by remember { mutableStateOf(false) }
    var lastCommentId by remember { mutableStateOf<Any?>(null) }
    // Прокрутка к последнему комментарию при появлении новых.
    LaunchedEffect(comments.value.size, comments.value.lastOrNull()?.id, post.value?.id) {
        // Reruns when the comment count, the last comment's id or the post id changes.
        val currentPostId = post.value?.id
        // A different post resets the count and the first-scroll flag, so the next load counts as
        // a first load again.
        if (currentPostId != lastPostId) {
            lastPostId = currentPostId
            lastCount = 0
            initialScrollDone = false
        }
        val count = comments.value.size
        val lastId = comments.value.lastOrNull()?.id
        // Scrolls only when there is a post and the count has grown. For example, a first load
        // from 0 to 15 jumps to the end; prepending 20 older comments (15 to 35) keeps the same
        // last id, so the list stays put; a new comment appended at the end changes the last id
        // and scrolls.
        if (currentPostId != null && count > lastCount && (!initialScrollDone || lastId != lastCommentId)) {
            // The index comes from the laid-out item total, which includes the header and count
            // items, so it points at the last comment row.
            val last = list.layoutInfo.totalItemsCount - 1
            if (last >= 0) {
                // The first jump is instant. Later scrolls animate only when
                // supportsAnimatedLayoutMotion allows it.
                if (initialScrollDone && animatedMotion) list.animateScrollToItem(last) else list.scrollToItem(last)
            }
            initialScrollDone = true
        }
        // Updated even when no scroll happened, so the next run compares against the current list.
        lastCount = count
        lastCommentId = lastId
    }
    // snapshotFlow emits only when the first visible index changes. loadOlder is called each time
    // the list returns to index 0, and the initialScrollDone check keeps it from firing while the
    // list still starts at the top before the first scroll.
    LaunchedEffect(list) {
        snapshotFlow { list.firstVisibleItemIndex }
            .collect { index -> if (initialScrollDone && index == 0) viewModel.loadOlder() }
    }
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // imePadding lifts the whole column, including the input bar, above the software keyboard.
        Column(Modifier.fillMaxSize().imePadding()) {
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Row(
                Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(48.dp).pressScaleClickable(onBack),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
                }
                Column {
                    Text(
                        stringResource(R.string.comments_title),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        stringResource(R.string.comments_count, commentCount),
                        color = colors.subText,
                        fontSize = 12.sp,
                    )
                }
            }
            // weight(1f) makes the list fill the space between the top bar and the input area.
            LazyColumn(
                Modifier.weight(1f),
                state = list,
                contentPadding = PaddingValues(bottom = 12.dp),
            ) {
                val currentPost = post.value
                if (currentPost != null) {
                    // Fixed string keys for the header, count, loading and empty items, and
                    // comment ids for the rows, keep item identity stable when older comments are
                    // prepended.
                    item(key = "post") {
                        CommentsPostHeader(currentPost, onLike = { viewModel.togglePostLike() })
                    }
                }
                item(key = "count") {
                    Text(
                        stringResource(R.string.comments_count, commentCount),
                        Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        color = colors.subText,
                        fontSize = 12.sp,
                    )
                }
                // A spinner shows only while loading with nothing loaded yet. Once comments exist,
                // further loads leave the list as it is.
                if (loading.value && comments.value.isEmpty()) {
                    item(key = "loading") {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                }
                if (!loading.value && comments.value.isEmpty()) item(key = "empty") { with(EmptyStateItemRenderer) { invoke() } }
                items(comments.value, key = { it.id }) { c ->
                    val isOwn = viewModel.isOwnComment(c)
                    // Mention is offered only on other people's comments. Reply stores the target,
                    // drops any picked media and focuses the field. Mention does nothing when the
                    // author has no username.
                    CommentRow(
                        comment = c,
                        isOwn = isOwn,
                        canMention = !isOwn,
                        onReact = { emoji -> viewModel.toggleReaction(c.id, emoji) },
                        onReply = {
                            replyTarget = c
                            mediaUri = null
                            focusHelper.requestFocusAndShowKeyboard()
                        },
                        onDelete = { viewModel.deleteComment(c.id) },
                        onMention = { c.author_username?.let { onInsertText("@$it ") } },
                    )
                }
            }
            // Плашка ответа над полем ввода.
            if (replyTarget != null) {
                // Banner shown while a reply target is set; its close button clears both the
                // target and the draft text.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(commentsCardBg())
                        .padding(start = 16.dp, top = 6.dp, end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Reply, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        stringResource(R.string.comment_replying),
                        Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Box(
                        Modifier.size(28.dp).pressScaleClickable(
                            {
                                replyTarget = null
                                input = ""
                            },
                        ),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(Icons.Filled.Close, null, Modifier.size(16.dp), tint = colors.subText)
                    }
                }
            }
            // While replying, the bar shows no attachment and the sent media is null, even if
            // mediaUri still holds a pick. Text is trimmed before sending. Draft, media and reply
            // target are cleared right after sendComment is called, without waiting for its
            // result.
            CommentInputBar(
                text = input,
                onTextChange = { input = it },
                sending = sending.value,
                focusHelper = focusHelper,
                mediaUri = if (replyTarget != null) null else mediaUri,
                isReplying = replyTarget != null,
                onPickMedia = { showGallery = true },
                onRemoveMedia = { mediaUri = null },
                onMediaPicked = { mediaUri = it },
                onSend = {
                    viewModel.sendComment(
                        ctx,
                        input.trim(),
                        replyTarget?.id,
                        if (replyTarget != null) null else mediaUri,
                    )
                    input = ""
                    mediaUri = null
                    replyTarget = null
                },
            )
            // Keeps the input bar above the navigation bar when the keyboard is closed.
            Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
        }
        // The picker's result list is narrowed to its first element, and an empty list sets
        // mediaUri to null. Both closing and picking hide the picker.
        if (showGallery) {
            DranevioGalleryPicker(
                true,
                1,
                { showGallery = false },
                { uris ->
                    mediaUri = (uris as List<*>).firstOrNull() as Uri?
                    showGallery = false
                },
            )
        }
    }
}
