/*
 * Renders a feed of posts with an optional composer on top, and publishes, edits, likes, deletes,
 * reports and shares posts through a PostsViewModel. PostsScreen reads the model's posts, loading,
 * publishing and commentsEnabled state and keeps the composer's draft text, picked image and edit
 * target in local state. It passes per-post callbacks down to PostCard and composer callbacks down
 * to PostComposer, and PostMediaImage opens a zoom dialog for attached media. A single isLoading
 * flag gates every editing control: the header menu, the composer and each card's overflow menu.
 * buildPostUrl builds the shared post link for both the copy and share actions, and formatPostDate
 * builds the relative timestamp shown on each card.
 */
package app.chat.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import coil.compose.AsyncImage
import com.dranevio.messenger.R
import com.dranevio.messenger.network.DranevioServer
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.PostsViewModel
import app.ui.DranevioAvatar
import kotlinx.coroutines.launch
import app.chat.ui2.DranevioGalleryPicker
import app.chat.ui2.ZoomableImageDialog
import app.media.MotionPolicies
import app.media.supportsAnimatedLayoutMotion
import app.chat.ui.PostIcons as AppIcons
import androidx.compose.material.icons.Icons.Filled as ComposeIcons
import androidx.compose.material.icons.filled.FavoriteBorder
import theme.Dimens
import ui.dranevio.dranevioColors
import app.navigation.DateFormatter

/**
 * Draws one post as a rounded card with an author row, optional text and media, a like/share/views
 * footer and, when enabled, a comments row. Every action is passed to the caller's lambdas, and
 * the only state held here is the overflow menu's two flags and the heart's scale animation. The
 * share icon in the footer builds its own ACTION_SEND intent and does not call onShare. Only the
 * overflow menu's Share item calls onShare.
 */
@Composable
private fun PostCard(
    post: Post,
    isLive: Boolean,
    onClick: () -> Unit,
    onReply: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onReport: () -> Unit,
    onLike: () -> Unit,
    onShare: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val dc = MaterialTheme.dranevioColors
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Uses the display name first, then the username, then "?" so that the avatar and title always
    // get a non-null name.
    val authorName = post.author_display_name ?: post.author_username ?: "?"

    // Two flags keep the popup in composition: showOverflowMenu decides whether the Popup exists,
    // and overflowMenuVisible is what dismissal and item clicks clear. The LaunchedEffect inside
    // the popup then turns the first flag off.
    var showOverflowMenu by remember { mutableStateOf(false) }
    var overflowMenuVisible by remember { mutableStateOf(false) }
    // The scope is bound to this card's composition, so a running like pulse is cancelled if the
    // card leaves the list.
    val scope = rememberCoroutineScope()
    // Scale of the heart icon, pulsed when the post gets liked
    val likeScale = remember { Animatable(1f) }

    // The modifier order matters. The first padding is the outer margin (12dp sides, 6dp top and
    // bottom), clip then rounds the background, and the last padding is the 14dp inner spacing.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(postCardBg())
            .padding(14.dp)
    ) {
        // Author row
        Row(verticalAlignment = Alignment.CenterVertically) {
            DranevioAvatar(
                name = authorName,
                avatarPath = post.author_avatar,
                size = Dimens.avatarSize
            )

            Spacer(modifier = Modifier.width(10.dp))

            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The pin glyph is drawn only for pinned posts and sits before the name inside
                    // the same row.
                    if (post.is_pinned) {
                        Icon(
                            imageVector = AppIcons.Pin,
                            contentDescription = null,
                            modifier = Modifier
                                .size(13.dp)
                                .padding(end = 3.dp),
                            tint = dc.textSecondary
                        )
                    }
                    Text(
                        text = authorName,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Shows the relative timestamp, plus a middle-dot and the edited label whenever
                // edited_at is non-null. If the date fails to parse, only the suffix or nothing is
                // shown.
                Text(
                    text = formatPostDate(post.created_at) + if (post.edited_at != null) " \u00b7 ${stringResource(R.string.posts_edited)}" else "",
                    color = dc.textSecondary,
                    fontSize = 12.sp
                )
            }

            // The overflow button and its menu exist only when isLive is true. PostsScreen passes
            // its isLoading flag here, so the same flag gates the composer and the header menu.
            if (isLive) {
                Box {
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clickable(onClickLabel = stringResource(R.string.common_more)) {
                                // Both flags must be set together; if only showOverflowMenu were
                                // set, the LaunchedEffect would see visible as false and remove
                                // the popup at once.
                                showOverflowMenu = true
                                overflowMenuVisible = true
                            }
                            .minimumInteractiveComponentSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = AppIcons.More,
                            contentDescription = null,
                            tint = dc.textSecondary
                        )
                    }

                    // Focusable popup anchored to the top end of the button's Box. Tapping outside
                    // calls onDismissRequest, which clears only the visibility flag.
                    if (showOverflowMenu) {
                        Popup(
                            alignment = Alignment.TopEnd,
                            offset = IntOffset(0, 0),
                            onDismissRequest = { overflowMenuVisible = false },
                            properties = PopupProperties(focusable = true)
                        ) {
                            // The popup is removed once the menu has been hidden
                            LaunchedEffect(overflowMenuVisible) {
                                if (!overflowMenuVisible) {
                                    showOverflowMenu = false
                                }
                            }
                            Surface(
                                shape = RoundedCornerShape(12.dp),
                                shadowElevation = 8.dp
                            ) {
                                Column {
                                    // Each item hides the menu first and then runs its action, so
                                    // the popup is removed by the effect no matter which action
                                    // was chosen.
                                    DropdownMenuItem(
                                        text = { Text(text = stringResource(R.string.common_edit)) },
                                        onClick = {
                                            overflowMenuVisible = false
                                            onEdit()
                                        }
                                    )
                                    // Copies the same link that the share actions send, built from
                                    // the author's username when there is one.
                                    DropdownMenuItem(
                                        text = { Text(text = stringResource(R.string.common_copy_link)) },
                                        onClick = {
                                            overflowMenuVisible = false
                                            clipboard.setText(AnnotatedString(buildPostUrl(post)))
                                        }
                                    )
                                    DropdownMenuItem(
                                        text = { Text(text = stringResource(R.string.common_share)) },
                                        onClick = {
                                            overflowMenuVisible = false
                                            onShare()
                                        }
                                    )
                                    DropdownMenuItem(
                                        text = { Text(text = stringResource(R.string.posts_like)) },
                                        onClick = {
                                            overflowMenuVisible = false
                                            onLike()
                                        }
                                    )
                                    DropdownMenuItem(
                                        text = { Text(text = stringResource(R.string.report_complaint_title)) },
                                        onClick = {
                                            overflowMenuVisible = false
                                            onReport()
                                        }
                                    )
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                text = stringResource(R.string.common_delete),
                                                color = MaterialTheme.colorScheme.error
                                            )
                                        },
                                        onClick = {
                                            overflowMenuVisible = false
                                            onDelete()
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Post text
        val content = post.content
        // Blank text such as "   " is skipped together with its spacer, so a media-only post has
        // no empty gap.
        if (content != null && !content.isBlank()) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = content,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                lineHeight = 21.sp
            )
        }

        val mediaUrl = post.media_url
        // The media block is only added when media_url is non-null; an empty-but-non-null value
        // still reaches PostMediaImage.
        if (mediaUrl != null) {
            Spacer(modifier = Modifier.height(10.dp))
            PostMediaImage(mediaUrl = mediaUrl)
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The footer has the like group on the left, then a weighted spacer that pushes share and
        // views to the right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(
                modifier = Modifier.clickable {
                    // The pulse runs only when the post is not yet liked, so liking animates and
                    // unliking does not. The check reads the post snapshot passed in before
                    // onClick toggles it.
                    if (!post.liked_by_me) {
                        // The two animateTo calls run in sequence in one coroutine: the scale
                        // grows to 1.3 and only then returns to 1.
                        scope.launch {
                            likeScale.animateTo(1.3f)
                            likeScale.animateTo(1f)
                        }
                    }
                    // PostsScreen wires onClick to viewModel.toggleLike, so tapping the heart row
                    // and the menu's Like item do the same thing.
                    onClick()
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                val heartIcon = if (post.liked_by_me) {
                    AppIcons.Heart
                } else {
                    ComposeIcons.FavoriteBorder
                }

                val heartTint = if (post.liked_by_me) {
                    MaterialTheme.colorScheme.error
                } else {
                    dc.textSecondary
                }

                Icon(
                    imageVector = heartIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .graphicsLayer {
                            scaleX = likeScale.value
                            scaleY = likeScale.value
                        },
                    tint = heartTint
                )

                // The like count and its spacer are hidden at zero. Otherwise the count uses the
                // same tint as the heart, so a liked post's number is drawn in the error color.
                if (post.like_count > 0) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = post.like_count.toString(),
                        color = heartTint,
                        fontSize = 14.sp
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clickable(onClickLabel = stringResource(R.string.common_share)) {
                        // Builds a plain-text share intent holding only the post URL. Passing null
                        // as the chooser title uses the system's default title.
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, buildPostUrl(post))
                        }
                        context.startActivity(Intent.createChooser(sendIntent, null))
                    }
                    .minimumInteractiveComponentSize(),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = AppIcons.Send,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = dc.textSecondary
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // Unlike likes, the view counter is always drawn, including when view_count is 0.
            Icon(
                imageVector = AppIcons.Eye,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = dc.textSecondary
            )

            Spacer(modifier = Modifier.width(6.dp))

            Text(
                text = post.view_count.toString(),
                color = dc.textSecondary,
                fontSize = 14.sp
            )
        }

        // The divider and comments row appear only when commentsEffectivelyEnabled is true.
        // Tapping anywhere across the full-width row calls onReply.
        if (post.commentsEffectivelyEnabled) {
            Spacer(modifier = Modifier.height(10.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(dc.textSecondary.copy(alpha = 0.15f))
            )

            Spacer(modifier = Modifier.height(10.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onReply),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = AppIcons.Comment,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = dc.textSecondary
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = if (post.comment_count > 0) {
                        stringResource(R.string.posts_comments_count, post.comment_count)
                    } else {
                        stringResource(R.string.posts_comments_normal)
                    },
                    modifier = Modifier.weight(1f),
                    color = dc.textSecondary,
                    fontSize = 14.sp
                )

                Icon(
                    imageVector = AppIcons.Chevron,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = dc.textSecondary
                )
            }
        }
    }
}

/**
 * Picks the card color so that cards stand apart from the page. With a background of exactly
 * Color.White the scheme's surface color is used, and any other background, such as a dark
 * theme's, uses the app palette's cardBackground.
 */
@Composable
private fun postCardBg(): Color {
    return if (MaterialTheme.colorScheme.background == Color.White) {
        MaterialTheme.colorScheme.surface
    } else {
        MaterialTheme.dranevioColors.cardBackground
    }
}

/**
 * Draft editor for a new or edited post, fully controlled by the caller's text and imageUri.
 * Callbacks are wired by PostsScreen: onSend there clears the picked image and is bound to the
 * preview's close badge, while onClear publishes and is bound to the main button. isBusy only
 * switches the button label and dims the attach icon; isSending swaps the label for a spinner and
 * blocks taps.
 */
@Composable
private fun PostComposer(
    text: String,
    onTextChange: (String) -> Unit,
    isBusy: Boolean,
    isSending: Boolean,
    imageUri: Uri?,
    onPickImage: () -> Unit,
    onSend: () -> Unit,
    onClear: () -> Unit
) {
    val primaryColor = MaterialTheme.colorScheme.primary
    val dc = MaterialTheme.dranevioColors
    // The draft can be sent when it has non-blank text or an image and nothing is sending. For
    // example, text "  " with no image gives false, and text "" with an image gives true.
    val isNotEmpty = (text.isNotBlank() || imageUri != null) && !isSending

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(postCardBg())
            .padding(14.dp)
    ) {
        Box {
            val textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                lineHeight = 22.sp
            )

            // Placeholder when empty
            if (text.isEmpty()) {
                // The hint checks isEmpty rather than isBlank, so typing only spaces hides the
                // hint even though isNotEmpty stays false.
                Text(
                    text = stringResource(R.string.posts_whats_new_hint),
                    style = textStyle.copy(color = dc.textSecondary)
                )
            }

            // The field is drawn after the hint in the same Box, so it sits on top. With no
            // background of its own, the hint shows through until the first character is typed.
            BasicTextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = textStyle,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                maxLines = 10,
                cursorBrush = SolidColor(primaryColor)
            )
        }

        // The preview is capped at 240dp high and cropped; the faint background fills the frame
        // while the image loads.
        if (imageUri != null) {
            Spacer(modifier = Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth()) {
                AsyncImage(
                    model = imageUri,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 240.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f)),
                    contentScale = ContentScale.Crop
                )

                // A round translucent close badge in the preview's top-right corner. It calls
                // onSend, which PostsScreen binds to dropping the selected image.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clickable(onClick = onSend),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = AppIcons.Close,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.White
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The attach button stays clickable in every state; isBusy only lowers the icon's
            // alpha to 0.4.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clickable(onClick = onPickImage),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = AppIcons.Attach,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (isBusy) dc.textSecondary.copy(alpha = 0.4f) else dc.textSecondary
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            val buttonShape = RoundedCornerShape(10.dp)
            // The button stays filled while sending even though isNotEmpty is then false, so the
            // spinner has a colored background. An idle, empty draft gets only a thin outline.
            val isActive = isNotEmpty || isSending

            Box(
                modifier = Modifier
                    .clip(buttonShape)
                    .then(
                        if (isActive) {
                            Modifier.background(primaryColor)
                        } else {
                            Modifier.border(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f), buttonShape)
                        }
                    )
                    .clickable {
                        // Taps do nothing while the draft is blank or a send is running, which
                        // prevents a second publish from the same draft.
                        if (isNotEmpty) {
                            onClear()
                        }
                    }
                    .padding(horizontal = 18.dp, vertical = 9.dp),
                contentAlignment = Alignment.Center
            ) {
                // The spinner is white to contrast with the filled primary background that
                // isActive guarantees while sending.
                if (isSending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text(
                        text = stringResource(if (isBusy) R.string.posts_save else R.string.posts_publish),
                        color = if (isActive) Color.White else dc.textSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Shows a post's image cropped to at most 320dp high. A tap opens ZoomableImageDialog and passes
 * it the image's last window bounds, so the dialog can start from the image's on-screen position.
 */
@Composable
fun PostMediaImage(
    mediaUrl: String,
    modifier: Modifier = Modifier
) {
    // Resolves the stored path to a loadable URL once per mediaUrl rather than on every
    // recomposition.
    val resolvedUrl = remember(mediaUrl) {
        DranevioServer.resolveMediaUrl(mediaUrl)
    }
    // Keyed on mediaUrl, so the dialog is closed and reset whenever the card is reused for a
    // different image.
    var showZoomDialog by remember(mediaUrl) { mutableStateOf(false) }
    // Last on-screen bounds of the image, handed to the zoom dialog
    val imageBounds = remember { arrayOfNulls<Rect>(1) }

    // onGloballyPositioned comes before clickable, so the stored bounds are those of the clipped
    // image as laid out in the window.
    AsyncImage(
        model = resolvedUrl,
        contentDescription = null,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = 320.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f))
            .onGloballyPositioned { imageBounds[0] = it.boundsInWindow() }
            .clickable { showZoomDialog = true },
        contentScale = ContentScale.Crop
    )

    // The dialog receives the unresolved mediaUrl. sourceBounds is null if the image has not been
    // positioned yet.
    if (showZoomDialog) {
        ZoomableImageDialog(
            url = mediaUrl,
            sourceBounds = imageBounds[0],
            onDismiss = { showZoomDialog = false }
        )
    }
}

/**
 * Full posts screen: a top bar with title, stats and an optional comments menu, followed by a lazy
 * list of an optional composer, a loading or empty placeholder, and the posts. Draft text, image
 * and edit target live here and are reset after each publish. The isLoading parameter decides
 * whether editing controls are shown, while the model's own loading state drives the spinner and
 * the empty placeholder.
 */
@Composable
fun PostsScreen(
    viewModel: PostsViewModel,
    isLoading: Boolean,
    onBack: () -> Unit,
    onOpenComments: (String) -> Unit,
    showHeader: Boolean = false
) {
    // The Unit key runs refresh once when the screen enters composition, and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.refresh()
    }

    // Delegated reads of the model's state; each change recomposes the screen.
    val posts by viewModel.posts
    val loading by viewModel.loading
    val publishing by viewModel.publishing
    val context = LocalContext.current
    val dc = MaterialTheme.dranevioColors

    var createText by remember { mutableStateOf("") }
    // When non-null, the composer is editing this post id; publish receives it, and it is cleared
    // after each publish.
    var postIdToEdit: String? by remember { mutableStateOf(null) }
    var selectedImage: Uri? by remember { mutableStateOf(null) }
    var showGalleryPicker by remember { mutableStateOf(false) }
    var showHeaderMenu by remember { mutableStateOf(false) }
    var headerMenuVisible by remember { mutableStateOf(false) }

    val commentsEnabled by viewModel.commentsEnabled
    // Recomputed only when the posts list instance changes. For example, three posts with 10, 0
    // and 5 views give 15.
    val totalViews = remember(posts) { posts.sumOf { it.view_count } }
    // Extra bottom space when showHeader is true. With the list's fixed 16dp added, the total
    // bottom padding is 96dp, or 16dp otherwise.
    val bottomPadding = if (showHeader) 80.dp else 0.dp
    // Read once per composition; when false, list items get a plain Modifier and no placement
    // animation.
    val animateItems = supportsAnimatedLayoutMotion()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Spacer as tall as the status bar, so the top bar starts below the system status
            // icons.
            Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(onClick = onBack),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = AppIcons.Back,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }

                Column {
                    Text(
                        text = stringResource(R.string.posts_title),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The stats line formats two numbers: the post count and the summed views from
                    // totalViews.
                    Text(
                        text = stringResource(R.string.posts_stats, posts.size, totalViews),
                        color = dc.textSecondary,
                        fontSize = 12.sp
                    )
                }

                // The header menu exists only when isLoading is true. The weighted spacer pushes
                // the menu button to the far end of the row.
                if (isLoading) {
                    Spacer(modifier = Modifier.weight(1f))

                    Box {
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clickable {
                                    // Sets both flags for the same reason as the card's overflow
                                    // menu: the popup's effect removes it once headerMenuVisible
                                    // is false.
                                    showHeaderMenu = true
                                    headerMenuVisible = true
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = AppIcons.MoreVertical,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }

                        if (showHeaderMenu) {
                            Popup(
                                alignment = Alignment.TopEnd,
                                onDismissRequest = { headerMenuVisible = false },
                                properties = PopupProperties(focusable = true)
                            ) {
                                // The popup is removed once the menu has been hidden
                                LaunchedEffect(headerMenuVisible) {
                                    if (!headerMenuVisible) {
                                        showHeaderMenu = false
                                    }
                                }
                                Surface(
                                    shape = RoundedCornerShape(12.dp),
                                    shadowElevation = 8.dp
                                ) {
                                    // The label follows the model's current commentsEnabled value,
                                    // and the click hides the menu before asking the model to
                                    // toggle comments.
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                text = stringResource(
                                                    if (commentsEnabled) R.string.posts_disable_comments else R.string.posts_enable_comments
                                                )
                                            )
                                        },
                                        onClick = {
                                            headerMenuVisible = false
                                            viewModel.toggleMyComments()
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The composer, the placeholders and the posts are all items of one LazyColumn, so the
            // composer scrolls away with the feed.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = bottomPadding + 16.dp)
            ) {
                // The composer is added as the first item only when isLoading is true, the same
                // condition that shows the cards' overflow menus.
                if (isLoading) {
                    item {
                        // onClear publishes the current text, image and edit id, then empties all
                        // three at once. The draft is therefore cleared right away, while
                        // publishing drives the spinner until the model finishes.
                        PostComposer(
                            text = createText,
                            onTextChange = { createText = it },
                            isBusy = postIdToEdit != null,
                            isSending = publishing,
                            imageUri = selectedImage,
                            onPickImage = { showGalleryPicker = true },
                            onSend = { selectedImage = null },
                            onClear = {
                                viewModel.publish(context, createText, selectedImage, postIdToEdit)
                                createText = ""
                                selectedImage = null
                                postIdToEdit = null
                            }
                        )
                    }
                }

                // The spinner shows only while the model is loading and has no posts yet. A
                // refresh with posts already present keeps the list on screen.
                if (loading && posts.isEmpty()) {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(32.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = dc.textSecondary)
                        }
                    }
                }

                // The empty-state item appears only once loading has finished with an empty list.
                if (!loading && posts.isEmpty()) item { EmptyStateItem(this, androidx.compose.runtime.currentComposer, 0) }
                // Posts are keyed by id, so items keep their state and animateItem can follow them
                // when the list changes. The onEdit callback loads the post's text into the
                // composer, or "" if it has none, and marks its id for the next publish.
                items(posts, key = { it.id }) { post ->
                    PostCard(
                        post = post,
                        isLive = isLoading,
                        onClick = { viewModel.toggleLike(post) },
                        onReply = { onOpenComments(post.id.toString()) },
                        onEdit = {
                            postIdToEdit = post.id.toString()
                            createText = post.content ?: ""
                        },
                        onDelete = { viewModel.deletePost(post.id) },
                        onReport = { viewModel.reportPost(post) },
                        onLike = { viewModel.toggleLike(post) },
                        onShare = {
                            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, buildPostUrl(post))
                            }
                            context.startActivity(Intent.createChooser(sendIntent, null))
                        },
                        modifier = if (animateItems) Modifier.animateItem() else Modifier
                    )
                }
            }
        }

        // The picker is shown while showGalleryPicker is true. Its result is read as a list and
        // only the first Uri is kept; an empty result clears selectedImage to null. Both callbacks
        // close the picker.
        if (showGalleryPicker) {
            DranevioGalleryPicker(
                true,
                1,
                { showGalleryPicker = false },
                { picked ->
                    selectedImage = (picked as List<*>).firstOrNull() as Uri?
                    showGalleryPicker = false
                }
            )
        }
    }
}

/**
 * Builds the public link for a post, used by Copy link and by both share actions.
 */
fun buildPostUrl(post: Post): String {
    val username = post.author_username
    // A non-blank username gives a path with the username and then the id, for example
    // ".../u1/posts/42". A null or blank username, such as "  ", falls back to a path with the id
    // alone, ".../post/42".
    return if (username != null && !username.isBlank()) {
        "https://posts.example/" + username + "/posts/" + post.id
    } else {
        "https://posts.example/post/" + post.id
    }
}

/**
 * Turns an ISO timestamp into a short relative label using DateFormatter's parsing and day checks.
 */
fun formatPostDate(iso: String): String {
    // An unparseable string yields an empty label rather than an error.
    val date = DateFormatter.parseDate(iso) ?: return ""
    val time = DateFormatter.formatTime(date)
    // The same-day check runs before the yesterday check, so each date gets exactly one fixed
    // prefix followed by the formatted time.
    return if (DateFormatter.isSameDay(date)) {
        "\u0441\u0435\u0433\u043e\u0434\u043d\u044f, " + time
    } else if (DateFormatter.isYesterday(date)) {
        "\u0432\u0447\u0435\u0440\u0430, " + time
    } else {
        // Older dates join the full date and the time with a comma. The value from
        // DateFormatter.dateFormat.get() is asserted non-null with !!, so a null there would
        // throw.
        val formatted = DateFormatter.dateFormat.get()!!.format(date)
        "$formatted, $time"
    }
}
