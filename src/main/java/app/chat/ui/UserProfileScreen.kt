/*
 * Shows another user's profile as a full-screen layer: it loads the user by id, then renders an
 * identity header, message and friend actions, a stats card, and Info/Posts tabs beneath a
 * translucent top bar with back and overflow (block, report) controls. UserProfileLayer owns the
 * loaded User, the friend-status override, the dialog flags and one busy flag shared by block and
 * report, and it hands plain values and callbacks down to ProfileContent. ProfileContent loads
 * posts only when the Posts tab is first opened and passes them to ProfilePostsTab and
 * ProfilePostCard, which report likes and views back up. Server calls run in composition-scoped
 * coroutines inside runCatching or try, so a failure either leaves state unchanged or shows a
 * toast.
 */
package app.chat.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.ui.DranevioActionButton
import app.ui.DranevioCard
import app.ui.CardKind
import app.ui.DranevioSectionHeader
import app.ui.ProfileIdentityHeader
import app.ui.ReportReasonDialog
import app.ui.glassBar
import app.ui.container
import app.ui.contentColor
import app.ui.rememberGlassBarColors
import app.chat.ui.locals.LocalDranevioController
import app.ui.LocalOnlineUsers
import app.chat.ui2.ZoomableImageDialog
import ui.dranevio.dranevioColors
import app.util.formatLastSeen
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.UserMinus
import com.composables.icons.lucide.UserPlus
import com.dranevio.messenger.R
import com.dranevio.messenger.network.ChatMuteSync
import com.dranevio.messenger.network.DranevioController
import com.dranevio.messenger.network.DranevioServer
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.User
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Confirmation shown before blocking; the target's display name is passed into the dialog text,
 * and the confirm label uses the theme's error color to mark the action as destructive.
 */
@Composable
private fun BlockConfirmDialog(name: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.action_block), color = MaterialTheme.colorScheme.error) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        title = { Text(stringResource(R.string.dialog_block_title)) },
        text = { Text(stringResource(R.string.dialog_block_text, name)) },
    )
}

/**
 * Scrollable profile body for an already loaded user; it owns the tab selection and the lazily
 * fetched post list, and leaves friend and message actions to the caller's callbacks.
 */
@Composable
private fun ProfileContent(
    user: User,
    isOnline: Boolean = false,
    onAvatarClick: () -> Unit,
    onMessageClick: () -> Unit,
    friendStatus: String = "none",
    onAddFriend: () -> Unit = {},
    onAcceptFriend: () -> Unit = {},
    onRemoveFriend: () -> Unit = {},
    onCancelRequest: () -> Unit = {},
    onPostClick: (Post) -> Unit = {},
) {
    // A null display_name falls back to the username, so a name is always shown.
    val name = user.display_name ?: user.username
    val isNarrow = LocalConfiguration.current.screenWidthDp.dp < 360.dp
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // Resolved here because stringResource is composable and cannot be called inside the share
    // click lambda below.
    val shareText = stringResource(R.string.profile_share_text, "@" + user.username)
    // Two flags drive the popup: showInfoMenu keeps it composed, while infoMenuVisible is cleared
    // by dismissal or a menu action, and an effect inside the popup then drops showInfoMenu.
    var showInfoMenu by remember { mutableStateOf(false) }
    var infoMenuVisible by remember { mutableStateOf(false) }
    // Tab state, the posts and the loaded flag are keyed on user.id, so opening a different
    // profile resets to the Info tab and forces a fresh post fetch.
    var selectedTab by remember(user.id) { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    val tokenManager = remember { TokenManager(context) }
    var posts by remember(user.id) { mutableStateOf<List<Post>>(emptyList()) }
    var postsLoaded by remember(user.id) { mutableStateOf(false) }

    // Fetches posts once per user, the first time tab 1 (Posts) is active. A failed request
    // becomes an empty list and still sets postsLoaded, so the tab shows the no-posts text instead
    // of a spinner, and no retry happens until user.id changes.
    LaunchedEffect(selectedTab, user.id) {
        if (selectedTab == 1 && !postsLoaded) {
            posts = runCatching { DranevioServer.getUserPosts(tokenManager, user.id) }.getOrDefault(emptyList())
            postsLoaded = true
        }
    }

    // Swaps in the post returned by the server, matched by id, so the like state comes from the
    // server rather than a local guess; if the call fails the list stays as it was.
    val onToggleLike: (Post) -> Unit = { post ->
        scope.launch {
            runCatching { DranevioServer.togglePostLike(tokenManager, post.id) }
                .onSuccess { updated -> posts = posts.map { if (it.id == updated.id) updated else it } }
        }
    }
    // Each post reports its view only once per profile
    val viewedPostIds = remember(user.id) { mutableSetOf<Int>() }
    // Set.add returns false for an id already present, so repeated calls for one post send
    // nothing; the set is a plain set rather than Compose state, so adding to it causes no
    // recomposition.
    val onPostSeen: (Post) -> Unit = { post ->
        if (viewedPostIds.add(post.id)) {
            scope.launch { runCatching { DranevioServer.recordPostView(tokenManager, post.id) } }
        }
    }

    // The top padding is the status bar height plus 64dp; the overlaid top bar is the status bar
    // plus a 56dp row, which leaves an 8dp gap before the header.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 64.dp,
                bottom = 32.dp,
            )
    ) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            val avatarUrl = user.avatar_url
            // Online status comes from the caller; otherwise the subtitle formats user.last_seen
            // through formatLastSeen.
            val subtitle = if (isOnline) {
                stringResource(R.string.status_online)
            } else {
                stringResource(R.string.status_last_seen, formatLastSeen(user.last_seen))
            }
            ProfileIdentityHeader(
                name,
                avatarUrl,
                subtitle,
                isOnline,
                "hero",
                onClick = onAvatarClick,
            )
            // A blocked user gets an extra label under the header; the label resource is
            // lowercased with Locale.ROOT so the result does not depend on the device locale.
            if (user.is_blocked) {
                Spacer(Modifier.height(8.dp))
                val blockedLabel = stringResource(R.string.status_blocked).lowercase(Locale.ROOT)
                Text(
                    "\uD83D\uDEAB  " + blockedLabel,
                    color = MaterialTheme.dranevioColors.danger,
                    fontSize = 13.sp,
                )
            }
        }
        Spacer(Modifier.height(24.dp))
        // For blocked users the message and friend buttons are skipped entirely, while the stats
        // and tabs below still render.
        if (!user.is_blocked) {
            DranevioActionButton(
                stringResource(R.string.action_message),
                Icons.AutoMirrored.Filled.Send,
                onMessageClick,
                containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                contentColor = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.height(4.dp))
            // Maps the status string to a single button: "friends" offers removal, "outgoing"
            // cancels the sent request, "incoming" accepts it, and "none" or any unrecognised
            // value falls to the add-friend button.
            when (friendStatus) {
                "friends" -> DranevioActionButton(
                    stringResource(R.string.action_remove_friend),
                    Lucide.UserMinus,
                    onRemoveFriend,
                    containerColor = MaterialTheme.dranevioColors.danger.copy(alpha = 0.12f),
                    contentColor = MaterialTheme.dranevioColors.danger,
                )
                "outgoing" -> DranevioActionButton(
                    stringResource(R.string.action_cancel_request),
                    Icons.Default.Check,
                    onCancelRequest,
                    containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                    contentColor = MaterialTheme.colorScheme.primary,
                )
                "incoming" -> DranevioActionButton(
                    stringResource(R.string.action_accept_friend),
                    Icons.Default.Check,
                    onAcceptFriend,
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White,
                )
                else -> DranevioActionButton(
                    stringResource(R.string.action_add_friend),
                    Lucide.UserPlus,
                    onAddFriend,
                    containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                    contentColor = MaterialTheme.colorScheme.primary,
                )
            }
            Spacer(Modifier.height(12.dp))
        }
        // Stats, tabs and tab content share a 16dp horizontal inset, unlike the centred header and
        // action buttons above.
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Spacer(Modifier.height(4.dp))
            ProfileStatsCard(user)
            Spacer(Modifier.height(16.dp))
            // Tab index 0 is Info and 1 is Posts; the post-loading effect and the branch below
            // both depend on that numbering.
            ProfileTabs(selectedTab, { selectedTab = it })
            Spacer(Modifier.height(8.dp))
            if (selectedTab == 0) {
                DranevioSectionHeader(stringResource(R.string.profile_section_info))
                Box {
                    DranevioCard {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Tapping the username card raises both popup flags at once;
                                    // see the note on the two flags above.
                                    showInfoMenu = true
                                    infoMenuVisible = true
                                }
                                .padding(horizontal = 16.dp, vertical = 12.dp)
                        ) {
                            Text("@" + user.username, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
                            Text(stringResource(R.string.profile_username), color = MaterialTheme.dranevioColors.muted, fontSize = 12.sp)
                        }
                    }
                    // The popup lives inside the same Box as the card, so its position, shifted
                    // down by the IntOffset given in pixels, is measured from that Box.
                    if (showInfoMenu) {
                        Popup(
                            offset = IntOffset(0, 150),
                            onDismissRequest = { infoMenuVisible = false },
                            properties = PopupProperties(focusable = true),
                        ) {
                            // Runs whenever infoMenuVisible changes; once it turns false,
                            // showInfoMenu is cleared and the Popup leaves composition.
                            LaunchedEffect(infoMenuVisible) {
                                if (!infoMenuVisible) showInfoMenu = false
                            }
                            Column(
                                Modifier
                                    .width(210.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(MaterialTheme.colorScheme.surfaceVariant)
                                    .padding(vertical = 8.dp)
                            ) {
                                Text(
                                    stringResource(R.string.action_copy_username),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 14.sp,
                                    modifier = Modifier.fillMaxWidth().clickable {
                                        // Copies the username with the "@" prefix, matching the
                                        // text shown on the card.
                                        clipboard.setText(AnnotatedString("@" + user.username))
                                        infoMenuVisible = false
                                    }.padding(horizontal = 18.dp, vertical = 14.dp),
                                )
                                Text(
                                    stringResource(R.string.action_share_contact),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 14.sp,
                                    modifier = Modifier.fillMaxWidth().clickable {
                                        // Builds a plain-text ACTION_SEND intent carrying the
                                        // prebuilt share text and opens the system chooser with no
                                        // title.
                                        val intent = Intent(Intent.ACTION_SEND)
                                            .setType("text/plain")
                                            .putExtra(Intent.EXTRA_TEXT, shareText)
                                        context.startActivity(Intent.createChooser(intent, null))
                                        infoMenuVisible = false
                                    }.padding(horizontal = 18.dp, vertical = 14.dp),
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                DranevioSectionHeader(stringResource(R.string.profile_section_about))
                DranevioCard {
                    Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
                        // Shows only the first ten characters of created_at; when created_at is
                        // null a dash is shown instead.
                        Text(
                            text = stringResource(R.string.profile_joined_date, user.created_at?.take(10) ?: "—"),
                            color = MaterialTheme.dranevioColors.muted,
                            fontSize = 12.sp,
                        )
                    }
                }
            } else {
                ProfilePostsTab(posts, postsLoaded, onToggleLike, onPostSeen, onPostClick)
            }
        }
    }
}

/**
 * Friends, common groups and posts counts each take weight 1f, so the three cells split the row
 * equally while the 0.5dp dividers sit between them.
 */
@Composable
private fun ProfileStatsCard(user: User) {
    DranevioCard(kind = CardKind.Comfy) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            ProfileStat(value = user.friends_count, label = stringResource(R.string.profile_friends), modifier = Modifier.weight(1f))
            StatDivider()
            ProfileStat(value = user.common_groups_count, label = stringResource(R.string.profile_common), modifier = Modifier.weight(1f))
            StatDivider()
            ProfileStat(value = user.posts_count, label = stringResource(R.string.pill_posts), modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun StatDivider() {
    // Thin vertical rule, 0.5dp wide and 28dp tall, separating two stat cells.
    Box(Modifier.width(0.5.dp).height(28.dp).background(MaterialTheme.dranevioColors.divider))
}

@Composable
private fun ProfileStat(value: Int, label: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value.toString(), color = MaterialTheme.colorScheme.onSurface, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        Text(label, color = MaterialTheme.dranevioColors.muted, fontSize = 12.sp)
    }
}

/**
 * Two equal-width tabs; a tap reports the tab's index through onSelect, and the caller owns the
 * selected value.
 */
@Composable
private fun ProfileTabs(selected: Int, onSelect: (Int) -> Unit) {
    // List order defines the indices: 0 is Info and 1 is Posts.
    val tabs = listOf(stringResource(R.string.tab_info), stringResource(R.string.tab_posts))
    Column {
        Row(modifier = Modifier.fillMaxWidth()) {
            tabs.forEachIndexed { i, label ->
                val active = i == selected
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { onSelect(i) }
                        .padding(vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        label,
                        color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.dranevioColors.muted,
                        fontSize = 15.sp,
                        fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal,
                    )
                    Spacer(Modifier.height(6.dp))
                    // Underline covering 60% of the tab width; inactive tabs draw it transparent
                    // so both tabs keep the same height.
                    Box(
                        Modifier
                            .fillMaxWidth(0.6f)
                            .height(2.dp)
                            .background(if (active) MaterialTheme.colorScheme.primary else Color.Transparent)
                    )
                }
            }
        }
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.dranevioColors.divider)
    }
}

/**
 * Chooses between spinner, empty text and the post list using the loaded flag and the list.
 */
@Composable
private fun ProfilePostsTab(
    list: List<Post>,
    loaded: Boolean,
    onLike: (Post) -> Unit,
    onPostSeen: (Post) -> Unit,
    onPostAction: (Post) -> Unit,
) {
    // Branch order matters: until loaded is true the spinner shows even though the list is empty,
    // so the no-posts text appears only after a completed or failed fetch.
    when {
        !loaded -> Box(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator(modifier = Modifier.size(28.dp), strokeWidth = 2.dp) }
        list.isEmpty() -> Text(
            text = stringResource(R.string.profile_no_posts),
            modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
            color = MaterialTheme.dranevioColors.muted,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        else -> {
            // Each card gets lambdas bound to its own post for like and click, while onPostSeen is
            // passed through unchanged and called with the post by the card.
            list.forEach { post ->
                ProfilePostCard(
                    post = post,
                    onLike = { onLike(post) },
                    onSeen = onPostSeen,
                    onPostAction = { onPostAction(post) },
                )
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}

/**
 * Single post card: author, text and a like button; the whole card is clickable and opens the post
 * through onPostAction.
 */
@Composable
private fun ProfilePostCard(
    post: Post,
    onLike: () -> Unit,
    onSeen: (Post) -> Unit,
    onPostAction: () -> Unit,
) {
    val colors = MaterialTheme.dranevioColors
    // Reports the view when the card first enters composition or its post id changes;
    // deduplication is left to the caller's onSeen.
    LaunchedEffect(post.id) {
        onSeen(post)
    }
    // Author falls back from display name to username to "?" when both are null.
    val author = post.author_display_name ?: post.author_username ?: "?"
    DranevioCard(kind = CardKind.Comfy) {
        Column(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onPostAction)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Text(author, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            // Null content renders as empty text rather than failing.
            Text(post.content.orEmpty(), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
            TextButton(onClick = onLike) {
                Text(stringResource(R.string.action_like), color = colors.muted, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Full-screen profile screen for userId: fetches the user, shows loading or not-found states,
 * overlays the glass top bar with its overflow menu, and hosts the avatar viewer, block, report
 * and remove-friend dialogs.
 */
@Composable
fun UserProfileLayer(
    userId: Int,
    tokenManager: TokenManager,
    onDismiss: () -> Unit,
    onMessageClick: (User) -> Unit,
    onPostClick: (Post) -> Unit = {},
    anchorId: Int? = null,
) {
    // The user is kept as a MutableState object rather than only a delegated var, so toggleBlock
    // can read and replace it from outside this function.
    val userState = remember { mutableStateOf<User?>(null) }
    var user by userState
    var isLoading by remember { mutableStateOf(true) }
    var showAvatarViewer by remember { mutableStateOf(false) }
    val glassColors = rememberGlassBarColors()
    val onlineUserIds = LocalOnlineUsers.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var showMenu by remember { mutableStateOf(false) }
    var menuVisible by remember { mutableStateOf(false) }
    var showBlockDialog by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }
    var showRemoveFriendDialog by remember { mutableStateOf(false) }
    val controller: DranevioController = LocalDranevioController.current
    // Local override of the server-provided friend status after an action
    var friendStatusOverride by remember(userId) { mutableStateOf<String?>(null) }
    // The local override wins over the server's friend_status; with neither set, the status is
    // "none".
    val friendStatus = friendStatusOverride ?: user?.friend_status ?: "none"
    // One busy flag shared by blocking and reporting, so while either request is in flight a
    // second tap on either is ignored.
    val actionBusyState = remember { mutableStateOf(false) }
    // Toast texts are resolved during composition because stringResource is composable and cannot
    // run inside the coroutines that show the toasts.
    val blockedMessage = stringResource(R.string.toast_user_blocked)
    val unblockedMessage = stringResource(R.string.toast_user_unblocked)
    val blockFailedMessage = stringResource(R.string.toast_block_failed)
    val reportSentMessage = stringResource(R.string.toast_report_sent)
    val reportFailedMessage = stringResource(R.string.toast_report_failed)
    // Starts from ChatMuteSync's current value for anchorId, or false when there is no anchor; the
    // two effects below then update it from the server and from later sync events.
    var chatMuted by remember(anchorId) {
        mutableStateOf(anchorId?.let { ChatMuteSync.current(it) } ?: false)
    }
    if (anchorId != null) {
        // One-off server read of the mute state; on failure the value from ChatMuteSync is kept.
        LaunchedEffect(anchorId) {
            runCatching { DranevioServer.isChatMuted(tokenManager, anchorId) }
                .onSuccess { chatMuted = it }
        }
        // Collects mute changes for this anchor until anchorId changes or the layer leaves
        // composition.
        LaunchedEffect(anchorId) {
            ChatMuteSync.observe(anchorId).collect { chatMuted = it }
        }
    }
    // Reloads whenever userId changes; isLoading stays true for the whole request so the spinner
    // covers it.
    LaunchedEffect(userId) {
        isLoading = true
        // Any failure yields null, which the layout below shows as the not-found text.
        user = runCatching { DranevioServer.getUser(tokenManager, userId) }.getOrNull()
        isLoading = false
    }
    val hazeState = remember { HazeState() }

    // The loading, not-found and content states fill the Box first; the top bar is drawn after
    // them, so it sits on top of the content.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else if (user == null) {
            Text(stringResource(R.string.profile_not_found), modifier = Modifier.align(Alignment.Center))
        } else {
            // The content registers with hazeState, and the top bar below receives the same state
            // for its glass background.
            Box(Modifier.fillMaxSize().haze(hazeState)) {
                ProfileContent(
                    user = user!!,
                    isOnline = onlineUserIds.contains(userId),
                    onAvatarClick = { if (user?.avatar_url != null) showAvatarViewer = true },
                    onMessageClick = { user?.let(onMessageClick) },
                    friendStatus = friendStatus,
                    onAddFriend = {
                        scope.launch {
                            // On success the override shows the sent request at once and the
                            // shared friends list is refreshed; on failure nothing changes and no
                            // message is shown.
                            runCatching { DranevioServer.sendFriendRequest(tokenManager, userId) }
                                .onSuccess {
                                    friendStatusOverride = "outgoing"
                                    controller.refreshFriends()
                                }
                        }
                    },
                    onAcceptFriend = {
                        scope.launch {
                            runCatching { DranevioServer.acceptFriendRequest(tokenManager, userId) }
                                .onSuccess {
                                    // Accepting switches the button to remove-friend right away,
                                    // without waiting for a reload of the user.
                                    friendStatusOverride = "friends"
                                    controller.refreshFriends()
                                }
                        }
                    },
                    onRemoveFriend = { showRemoveFriendDialog = true },
                    onCancelRequest = {
                        scope.launch {
                            runCatching { DranevioServer.cancelFriendRequest(tokenManager, userId) }
                                .onSuccess {
                                    // After cancelling, the override returns the button to
                                    // add-friend.
                                    friendStatusOverride = "none"
                                    controller.refreshFriends()
                                }
                        }
                    },
                    onPostClick = onPostClick,
                )
            }
        }

        // Top bar aligned to the top of the layer, drawn over the scrolling content.
        Column(
            Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .glassBar(glassColors.container, true, hazeState)
        ) {
            // Pads the bar below the status bar so the 56dp row of controls is not hidden under
            // it.
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Row(
                Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.size(48.dp).clickable(onClick = onDismiss), contentAlignment = Alignment.Center) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = glassColors.contentColor)
                }
                Text(
                    stringResource(R.string.profile_title),
                    modifier = Modifier.weight(1f),
                    color = glassColors.contentColor,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The overflow menu appears only once a user is loaded, because block and report
                // both need one.
                if (user != null) {
                    Box {
                        Box(
                            Modifier.size(48.dp).clickable {
                                showMenu = true
                                menuVisible = true
                            },
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                Icons.Default.MoreVert,
                                contentDescription = stringResource(R.string.action_more),
                                tint = glassColors.contentColor,
                            )
                        }
                        if (showMenu) {
                            // Captured when the menu is composed, so the label and the click
                            // branch agree for the menu's lifetime.
                            val isBlocked = user!!.is_blocked
                            Popup(
                                alignment = Alignment.TopEnd,
                                offset = IntOffset(0, 0),
                                onDismissRequest = { menuVisible = false },
                                properties = PopupProperties(focusable = true),
                            ) {
                                // Same two-flag close pattern as the info menu: dismissal clears
                                // menuVisible, and this effect then removes the popup.
                                LaunchedEffect(menuVisible) {
                                    if (!menuVisible) showMenu = false
                                }
                                Column(
                                    Modifier
                                        .width(210.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(MaterialTheme.colorScheme.surfaceVariant)
                                        .padding(vertical = 8.dp)
                                ) {
                                    Text(
                                        stringResource(if (isBlocked) R.string.action_unblock else R.string.action_block),
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 14.sp,
                                        modifier = Modifier.fillMaxWidth().clickable {
                                            menuVisible = false
                                            // Unblocking runs immediately, while blocking first
                                            // opens the confirmation dialog.
                                            if (isBlocked) {
                                                toggleBlock(
                                                    scope, userState, actionBusyState, tokenManager, context,
                                                    blockedMessage, unblockedMessage, blockFailedMessage,
                                                )
                                            } else {
                                                showBlockDialog = true
                                            }
                                        }.padding(horizontal = 18.dp, vertical = 14.dp),
                                    )
                                    Text(
                                        stringResource(R.string.action_report),
                                        color = MaterialTheme.colorScheme.error,
                                        fontSize = 14.sp,
                                        modifier = Modifier.fillMaxWidth().clickable {
                                            menuVisible = false
                                            showReportDialog = true
                                        }.padding(horizontal = 18.dp, vertical = 14.dp),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Avatar viewer, shown only while the flag is set and a user exists.
        if (showAvatarViewer && user != null) {
            val name = user!!.display_name ?: user!!.username
            val online = onlineUserIds.contains(userId)
            val avatarUrl = user!!.avatar_url
            // The stored avatar path goes through resolveMediaUrl before being handed to the
            // viewer.
            val resolvedUrl = if (avatarUrl != null) DranevioServer.resolveMediaUrl(avatarUrl) else null
            if (resolvedUrl != null) {
                val subtitle = if (online) {
                    stringResource(R.string.status_online)
                } else {
                    stringResource(R.string.status_last_seen, formatLastSeen(user!!.last_seen))
                }
                ZoomableImageDialog(resolvedUrl, name, subtitle, null, onDismiss = { showAvatarViewer = false })
            } else {
                // With no URL to show, the flag is cleared during composition so the viewer does
                // not stay requested.
                showAvatarViewer = false
            }
        }

        if (showBlockDialog && user != null) {
            // Confirming closes the dialog and then toggles; the user is not blocked yet, so the
            // toggle blocks.
            BlockConfirmDialog(user!!.display_name ?: user!!.username, { showBlockDialog = false }, {
                showBlockDialog = false
                toggleBlock(
                    scope, userState, actionBusyState, tokenManager, context,
                    blockedMessage, unblockedMessage, blockFailedMessage,
                )
            })
        }

        if (showReportDialog && user != null) {
            // The selected reason is sent for the user captured at selection time; the busy flag
            // drops a second report while one is pending, and a toast reports success or failure
            // before the flag is cleared.
            ReportReasonDialog(onDismiss = { showReportDialog = false }, onSelect = { reason ->
                showReportDialog = false
                val target = user
                if (target != null && !actionBusyState.value) {
                    actionBusyState.value = true
                    scope.launch {
                        val sent = runCatching { DranevioServer.reportUser(tokenManager, target.id, reason) }.isSuccess
                        Toast.makeText(
                            context,
                            if (sent) reportSentMessage else reportFailedMessage,
                            Toast.LENGTH_SHORT,
                        ).show()
                        actionBusyState.value = false
                    }
                }
            })
        }

        if (showRemoveFriendDialog && user != null) {
            // Confirming closes the dialog and removes the friend; only a successful call resets
            // the override to "none" and refreshes the friends list.
            AlertDialog(
                onDismissRequest = { showRemoveFriendDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        showRemoveFriendDialog = false
                        scope.launch {
                            // Uses userId directly rather than the loaded user's id.
                            runCatching { DranevioServer.removeFriend(tokenManager, userId) }
                                .onSuccess {
                                    friendStatusOverride = "none"
                                    controller.refreshFriends()
                                }
                        }
                    }) { Text(stringResource(R.string.action_remove_friend), color = MaterialTheme.colorScheme.error) }
                },
                dismissButton = {
                    TextButton(onClick = { showRemoveFriendDialog = false }) { Text(stringResource(R.string.action_cancel)) }
                },
                title = { Text(stringResource(R.string.dialog_remove_friend_title)) },
                text = {
                    Text(stringResource(R.string.dialog_remove_friend_text, user?.display_name ?: user?.username.orEmpty()))
                },
            )
        }
    }
}

/**
 * Flips the block state of the user held in userState. It reads the user at call time, does
 * nothing if none is loaded or another action is busy, and otherwise sends the inverse of
 * is_blocked to the server. On success it writes a copy with the new flag back into userState,
 * which flips the menu label and hides or restores the action buttons.
 */
private fun toggleBlock(
    scope: CoroutineScope,
    userState: MutableState<User?>,
    busyState: MutableState<Boolean>,
    tokenManager: TokenManager,
    context: Context,
    blockedMessage: String,
    unblockedMessage: String,
    failedMessage: String,
) {
    val current = userState.value
    // The busy flag is set before launching, so a second tap made while the request is pending
    // returns here without effect.
    if (current != null && !busyState.value) {
        busyState.value = true
        scope.launch {
            try {
                // Example: a user with is_blocked false yields block = true, so the server is
                // asked to block and the "blocked" toast follows.
                val block = !current.is_blocked
                DranevioServer.setUserBlocked(tokenManager, current.id, block)
                // The state is updated only after the server call returns; if it throws, this line
                // is skipped and the user stays as it was.
                userState.value = current.copy(is_blocked = block)
                Toast.makeText(context, if (block) blockedMessage else unblockedMessage, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Any exception from the request shows the failure toast instead of a success
                // message.
                Toast.makeText(context, failedMessage, Toast.LENGTH_SHORT).show()
            } finally {
                // Cleared in finally so both success and failure release the shared busy flag.
                busyState.value = false
            }
        }
    }
}
