/*
 * Compose pieces for a chat screen: a circular camera preview overlay, date and service pills, the
 * header and in-chat search top bars, a pinned-message strip, the wallpaper layer and a
 * scroll-to-bottom button with an unread badge. The public composables draw only from their
 * parameters and report every tap through callbacks, so the caller owns visibility, query, match
 * index, pin and unread state; the search bar's focus requester is the only state kept here. The
 * camera overlay and the scroll button each choose between an AnimatedVisibility path and a plain
 * conditional Box based on supportsAnimatedLayoutMotion(). Both paths render the same private
 * content composable, so only the motion differs. The header subtitle comes from chatSubtitle,
 * which ranks an explicit status first, then typing or recording counts, then online, then last
 * seen.
 */
package app.chat.ui2

import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.camera.core.Preview as CameraPreview
import app.media.EasingCurves
import app.media.MediaCacheProvider
import app.media.TrackJankState
import app.media.supportsAnimatedLayoutMotion
import app.navigation.DateFormatter
import app.ui.DranevioTopBar
import app.ui.KittyWallpaper
import app.ui.WallpaperBackground
import app.ui.dranevioGlass
import app.ui.findWallpaperByName
import app.ui.icons.AppIcons
import app.ui.pressClickable
import app.ui.theme.DranevioSpacing
import ui.dranevio.dranevioColors
import ui.dranevio.matchesPrimary
import app.util.formatLastSeen
import app.util.pluralize
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.dranevio.messenger.R
import com.dranevio.messenger.network.Message
import dev.chrisbanes.haze.HazeState

/**
 * Renders nothing on the fallback path while visible is false. haloColor is passed straight
 * through to the content and must hold a packed Compose colour value, not an ARGB int.
 */
@Composable
fun CameraPreviewOverlay(
    visible: Boolean,
    preview: CameraPreview?,
    haloColor: Long = 0L,
    modifier: Modifier = Modifier,
) {
    // Composed only while visible is true, so jank tracking leaves the composition as soon as the
    // overlay is hidden, even while the exit animation is still running.
    if (visible) {
        TrackJankState("camera", "camera_preview")
    }
    // On the animated path AnimatedVisibility keeps the content composed for the 240 ms exit, so
    // the preview shrinks out. On the fallback path the content is removed in the same frame that
    // visible turns false.
    if (supportsAnimatedLayoutMotion()) {
        // Enter grows from half size with an overshooting ease over 320 ms plus a fade. Exit
        // shrinks back to 0.5 over 240 ms plus a fade. The caller's modifier goes on this wrapper,
        // just as it goes on the Box in the other branch.
        AnimatedVisibility(
            visible = visible,
            modifier = modifier,
            enter = scaleIn(
                animationSpec = tween(
                    durationMillis = 320,
                    easing = EasingCurves.easeOutBack,
                ),
                initialScale = 0.5f,
            ) + fadeIn(),
            exit = scaleOut(
                animationSpec = tween(
                    durationMillis = 240,
                    easing = EasingCurves.easeOutQuint,
                ),
                targetScale = 0.5f,
            ) + fadeOut(),
        ) {
            CameraPreviewOverlayContent(
                preview = preview,
                haloColor = haloColor,
            )
        }
    } else if (visible) {
        // A plain Box carries the caller's modifier so placement matches the animated branch.
        Box(
            modifier = modifier,
        ) {
            CameraPreviewOverlayContent(
                preview = preview,
                haloColor = haloColor,
            )
        }
    }
}

@Composable
private fun CameraPreviewOverlayContent(
    preview: CameraPreview?,
    haloColor: Long,
) {
    // The halo is drawn by drawBehind, which comes before clip in the chain, so the circle clip
    // does not cut it. Radius 0.62 × 340 dp ≈ 210.8 dp, which reaches about 40.8 dp past the 170
    // dp half-width of this box.
    Box(
        modifier = Modifier
            .size(340.dp)
            .drawBehind {
                drawCircle(
                    color = Color(haloColor.toULong()),
                    radius = size.minDimension * 0.62f,
                )
            }
            .clip(CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // With no preview use case yet, a spinner placeholder fills the circle instead of an empty
        // view.
        if (preview != null) {
            // factory creates the PreviewView once. update attaches the preview's output to that
            // view's surface provider, so frames appear inside the clipped circle.
            AndroidView(
                factory = { context -> PreviewView(context) },
                update = { view ->
                    preview.setSurfaceProvider(view.surfaceProvider)
                },
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
            )
        } else {
            // The 0.92 alpha surface tint keeps the halo behind it mostly hidden while waiting.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.92f)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(42.dp),
                    color = Color.White,
                    strokeWidth = 3.dp,
                )
            }
        }
    }
}

/**
 * Shows a caller-formatted date string as a centred translucent pill; no date parsing happens
 * here.
 */
@Composable
fun ChatDateHeader(date: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = date,
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(Color.Black.copy(alpha = 0.24f))
                .padding(horizontal = 10.dp, vertical = 4.dp),
        )
    }
}

/**
 * Built on DranevioTopBar. Self chats drop the subtitle line and the search button. The trailing
 * actions run search, call, menu, info; menu is always present and the others depend on flags.
 */
@Composable
fun ChatHeader(
    chatTitle: String,
    chatAvatarUrl: String?,
    isTyping: Boolean,
    isRecordingVoice: Boolean,
    isSelfChat: Boolean = false,
    typingCount: Int?,
    status: String?,
    isOnline: Boolean,
    lastSeen: String?,
    backgroundColor: Color,
    contentColor: Color,
    subtitleColor: Color,
    hazeState: HazeState?,
    onBack: () -> Unit,
    onTitleClick: () -> Unit,
    onAvatarClick: () -> Unit = {},
    onSearchClick: () -> Unit = {},
    showCallButton: Boolean = false,
    onCallClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onInfoClick: () -> Unit = {},
    showInfoButton: Boolean = false,
    modifier: Modifier = Modifier,
) {
    DranevioTopBar(
        title = {
            Row(
                modifier = Modifier.clickable(onClick = onTitleClick),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The avatar has its own clickable inside the clickable title row. A tap on the
                // avatar is consumed there and fires onAvatarClick, not onTitleClick.
                AsyncImage(
                    model = chatAvatarUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onAvatarClick),
                    contentScale = ContentScale.Crop,
                )
                Spacer(modifier = Modifier.width(10.dp))
                Column {
                    Text(
                        text = chatTitle,
                        color = contentColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The title alone fills the column in a self chat, with no status line under
                    // it.
                    if (!isSelfChat) {
                        // chatSubtitle is a composable because it reads string resources, so it
                        // must be called during composition as it is here.
                        Text(
                            text = chatSubtitle(status, isTyping, isRecordingVoice, typingCount, isOnline, lastSeen),
                            color = subtitleColor,
                            fontSize = 13.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        },
        leading = {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = contentColor,
                )
            }
        },
        trailing = {
            if (!isSelfChat) {
                IconButton(onClick = onSearchClick) {
                    Icon(imageVector = Icons.Filled.Search, contentDescription = null, tint = contentColor)
                }
            }
            if (showCallButton) {
                IconButton(onClick = onCallClick) {
                    Icon(imageVector = Icons.Filled.Call, contentDescription = null, tint = contentColor)
                }
            }
            IconButton(onClick = onMenuClick) {
                Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null, tint = contentColor)
            }
            if (showInfoButton) {
                IconButton(onClick = onInfoClick) {
                    Icon(imageVector = Icons.Filled.Info, contentDescription = null, tint = contentColor)
                }
            }
        },
        topBarColors = backgroundColor,
        hazeState = hazeState,
        modifier = modifier,
    )
}

/**
 * A single 48 dp strip: an accent stripe, a pin icon, a two-line text column, and a separate unpin
 * target at the end.
 */
@Composable
fun ChatPinnedBar(
    pinned: Message,
    backgroundColor: Color,
    textColor: Color,
    accentColor: Color,
    subtitleColor: Color,
    hazeState: HazeState?,
    onClick: () -> Unit,
    onUnpin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null or blank content falls back to a media label resource. multipleMedia is true only for
    // two or more media_urls: a null list counts as 0 and gives false, three URLs give true.
    val copyText = pinned.content?.takeIf { it.isNotBlank() }
        ?: stringResource(
            PinnedMediaLabels.label(
                mediaUrl = pinned.media_url,
                multipleMedia = (pinned.media_urls?.size ?: 0) > 1,
            ),
        )
    // Dropping font padding lets the 14 sp and 15 sp line heights plus the 1 dp spacer fit inside
    // the 48 dp row without clipping.
    val textStyle = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
    Row(
        modifier = modifier
            .fillMaxWidth()
            .run {
                if (hazeState != null) {
                    dranevioGlass(
                        glassColor = backgroundColor,
                        reversed = false,
                        hazeState = hazeState,
                    )
                } else {
                    background(backgroundColor)
                }
            }
            .height(48.dp)
            .pressClickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(width = 3.dp, height = 28.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(accentColor),
        )
        Spacer(modifier = Modifier.size(10.dp))
        Icon(
            imageVector = AppIcons.pinned(),
            contentDescription = null,
            tint = accentColor,
            modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.size(8.dp))
        // weight(1f) gives the text column only the leftover width. The 40 dp unpin box therefore
        // always stays on screen, and long text ends in an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.pinned_message),
                color = accentColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle,
            )
            Spacer(modifier = Modifier.size(1.dp))
            Text(
                text = copyText,
                color = textColor,
                fontSize = 13.sp,
                lineHeight = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle,
            )
        }
        // Unpin gets a separate 40 dp target so pressing it calls onUnpin and does not also open
        // the pinned message.
        Box(
            modifier = Modifier
                .size(40.dp)
                .pressClickable(onClick = onUnpin),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = AppIcons.close(),
                contentDescription = stringResource(R.string.unpin),
                tint = subtitleColor,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}

/**
 * The caller owns query, matchCount and currentIndex. active only toggles a small progress spinner
 * next to the field.
 */
@Composable
fun ChatSearchBar(
    query: String,
    active: Boolean = false,
    onQueryChange: (String) -> Unit,
    matchCount: Int,
    currentIndex: Int,
    barBg: Color,
    contentColor: Color,
    subColor: Color,
    hazeState: HazeState?,
    onClose: () -> Unit,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps one requester across recompositions. LaunchedEffect(Unit) runs once each time
    // the bar enters composition, so the field is focused on open, not on every keystroke.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    // Stepping to the previous or next match first closes the soft keyboard, then calls the
    // caller's handler.
    val handlePrev: () -> Unit = {
        keyboardController?.hide()
        onPrev()
    }
    val handleNext: () -> Unit = {
        keyboardController?.hide()
        onNext()
    }
    // The theme's primary colour is used only for the text cursor.
    val accentColor = MaterialTheme.colorScheme.primary
    DranevioTopBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester),
                    singleLine = true,
                    textStyle = TextStyle(color = contentColor, fontSize = 16.sp),
                    cursorBrush = SolidColor(accentColor),
                )
                // The field's weight(1f) leaves room for this 16 dp spinner at the row's end.
                if (active) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = subColor,
                        strokeWidth = 2.dp,
                    )
                }
            }
        },
        leading = {
            IconButton(onClick = onClose) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = contentColor,
                )
            }
        },
        trailing = {
            if (matchCount > 0) {
                Text(
                    text = "${currentIndex + 1}/$matchCount",
                    color = subColor,
                    fontSize = 13.sp,
                )
            }
            IconButton(onClick = handlePrev, enabled = matchCount > 0) {
                Icon(imageVector = Icons.Filled.KeyboardArrowUp, contentDescription = null, tint = contentColor)
            }
            IconButton(onClick = handleNext, enabled = matchCount > 0) {
                Icon(imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = contentColor)
            }
        },
        topBarColors = barBg,
        hazeState = hazeState,
        modifier = modifier,
    )
}

/**
 * A blank or whitespace-only text returns early and takes no space in the list. The 32 dp side
 * padding keeps long centred text off the screen edges.
 */
@Composable
fun ChatServiceMessage(text: String) {
    if (text.isBlank()) return
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(Color.Black.copy(alpha = 0.24f))
                .padding(horizontal = 12.dp, vertical = 5.dp),
        )
    }
}

/**
 * The order of checks matters. A value that matches a built-in wallpaper name is drawn by
 * WallpaperBackground. Any other non-null value is loaded as an image. Null falls to the theme
 * check, and if that fails nothing is drawn, leaving whatever lies beneath.
 */
@Composable
fun ChatWallpaperBackground(wallpaperUrl: String?) {
    val context = LocalContext.current
    when {
        // The same parameter carries either a built-in wallpaper name or an image URL; the name
        // lookup decides which.
        wallpaperUrl != null && findWallpaperByName(wallpaperUrl) != null -> {
            WallpaperBackground(
                wallpaperName = wallpaperUrl,
            )
        }
        wallpaperUrl != null -> {
            // Crossfade is off, so the image appears in a single step once loaded.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(wallpaperUrl)
                    .crossfade(false)
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Dims the custom image so messages stay readable
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.2f))
            )
        }
        // Reached only when wallpaperUrl is null.
        MaterialTheme.colorScheme.matchesPrimary() -> {
            KittyWallpaper()
        }
    }
}

/**
 * Uses the same two-path pattern as the camera overlay. The badge animates only when the button
 * itself uses the animated path.
 */
@Composable
fun ScrollToBottomButton(
    visible: Boolean,
    unreadCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The button scales from 0.86 with a spring and fades in slowly on enter, and shrinks back to
    // 0.86 with fast tweens on exit.
    if (supportsAnimatedLayoutMotion()) {
        AnimatedVisibility(
            visible = visible,
            modifier = modifier,
            enter = scaleIn(
                animationSpec = MediaCacheProvider.createSpringSpec(3, 0.0f),
                initialScale = 0.86f,
            ) + fadeIn(MediaCacheProvider.createSlowTween()),
            exit = scaleOut(
                animationSpec = MediaCacheProvider.createFastTween(),
                targetScale = 0.86f,
            ) + fadeOut(MediaCacheProvider.createFastTween()),
        ) {
            // animateBadge is true only here, so the fallback path never animates the badge
            // either.
            ScrollToBottomButtonContent(
                unreadCount = unreadCount,
                animateBadge = true,
                onClick = onClick,
            )
        }
    } else if (visible) {
        Box(
            modifier = modifier,
        ) {
            ScrollToBottomButtonContent(
                unreadCount = unreadCount,
                animateBadge = false,
                onClick = onClick,
            )
        }
    }
}

@Composable
private fun ScrollToBottomButtonContent(
    unreadCount: Int,
    animateBadge: Boolean,
    onClick: () -> Unit,
) {
    // The outer Box exists so the badge can be aligned TopEnd and pushed 6 dp outward past the 42
    // dp circle.
    Box(
        contentAlignment = Alignment.Center,
    ) {
        // shadow comes before clip so the elevation shadow is drawn outside the circle. The
        // content description sits on pressClickable because the icon's is null.
        Box(
            modifier = Modifier
                .size(42.dp)
                .shadow(4.dp, CircleShape)
                .clip(CircleShape)
                .background(MaterialTheme.dranevioColors.surface.copy(alpha = 0.82f))
                .pressClickable(
                    onClick = onClick,
                    contentDescription = stringResource(R.string.scroll_to_bottom),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = AppIcons.arrowDown(),
                contentDescription = null,
                modifier = Modifier.size(DranevioSpacing.iconSize),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }
        // The badge shows only for counts above zero; zero or negative counts hide it on both
        // paths.
        if (animateBadge) {
            AnimatedVisibility(
                visible = unreadCount > 0,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 6.dp, y = (-6).dp),
                enter = scaleIn(MediaCacheProvider.createSpringSpec(3, 0.0f), initialScale = 0.86f) + fadeIn(MediaCacheProvider.createSlowTween()),
                exit = scaleOut(MediaCacheProvider.createFastTween(), targetScale = 0.86f) + fadeOut(MediaCacheProvider.createFastTween()),
            ) {
                ScrollToBottomUnreadBadge(unreadCount)
            }
        } else if (unreadCount > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = 6.dp, y = (-6).dp),
            ) {
                ScrollToBottomUnreadBadge(unreadCount)
            }
        }
    }
}

/**
 * defaultMinSize of 20 dp makes a single digit a circle, while longer text widens the box.
 * CircleShape then rounds its ends into a pill.
 */
@Composable
private fun ScrollToBottomUnreadBadge(unreadCount: Int) {
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = 20.dp, minHeight = 20.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primary)
            .padding(horizontal = 5.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Counts are capped for display: 7 shows "7", 150 shows "99+".
        Text(
            text = if (unreadCount > 99) "99+" else unreadCount.toString(),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * The first matching rule wins: an explicit status, then the typing count, then the recording
 * count, then online, then last seen, then the "recently" default.
 */
@Composable
private fun chatSubtitle(
    status: String?,
    isTyping: Boolean,
    isRecordingVoice: Boolean,
    typingCount: Int?,
    isOnline: Boolean,
    lastSeen: String?,
): String {
    return when {
        // Three known status codes map to localized strings. Any other non-null status is shown
        // verbatim in the next branch.
        status == "typing" -> stringResource(R.string.chat_status_typing)
        status == "recording_voice" -> stringResource(R.string.chat_status_recording_voice)
        status == "recording_video" -> stringResource(R.string.chat_status_recording_video)
        status != null -> status
        // The counts apply only when typingCount is non-null. isTyping with a null count falls
        // through to the online or last-seen text.
        isTyping && typingCount != null -> pluralize(
            typingCount,
            stringResource(R.string.chat_typing_count_one),
            stringResource(R.string.chat_typing_count_few),
            stringResource(R.string.chat_typing_count_many),
        )
        // The recording text takes its number from typingCount too; there is no separate recording
        // count.
        isRecordingVoice && typingCount != null -> pluralize(
            typingCount,
            stringResource(R.string.chat_recording_count_one),
            stringResource(R.string.chat_recording_count_few),
            stringResource(R.string.chat_recording_count_many),
        )
        isOnline -> stringResource(R.string.chat_status_online)
        lastSeen != null -> {
            // An unparsable timestamp counts as long ago
            val parsed = DateFormatter.parseDate(lastSeen)?.time
            val diffMs = if (parsed != null) System.currentTimeMillis() - parsed else Long.MAX_VALUE
            // The threshold is 5 × 60,000 = 300,000 ms. Seen 4 minutes ago gives "recently", and
            // 10 minutes ago gives the formatted last-seen text. A timestamp in the future gives a
            // negative difference, which also counts as recent.
            if (diffMs <= 5 * 60_000) {
                stringResource(R.string.chat_status_recently)
            } else {
                stringResource(R.string.chat_status_last_seen, formatLastSeen(lastSeen))
            }
        }
        else -> stringResource(R.string.chat_status_recently)
    }
}
