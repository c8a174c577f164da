/*
 * Shows the home screen: the chat list normally, or a search panel whose top bar turns into a text
 * field, under a blurred top bar with a floating button, a long-press context menu and a group or
 * channel creation dialog. HomeScreen reads the chat state, query and results from HomeViewModel
 * and keeps UI-only state (search flag, context-menu chat and offset, dialog type) in remembered
 * state. The floating button or search icon sets the search flag, which notifies onCreateClick and
 * makes HomeTopBar focus its field. Query edits go to the view model, and the results come back as
 * rows. A ChatRow long press records its window position and opens ChatContextMenu in a Popup,
 * while CreateChatDialog hands its input back to HomeScreen, which calls viewModel.createChat and
 * either closes everything or reports the failure.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.chat.ui2.DranevioGalleryPicker
import app.chat.ui2.MediaUrlUtils.isGifUrl
import app.chat.ui2.MediaUrlUtils.isWebpUrl
import app.media.DranevioEmojiText
import app.media.EnterEasing
import app.media.ExitEasing
import app.ui.LocalOnlineUsers
import app.media.TrackJankState
import app.ui.DranevioAvatar
import app.ui.EmptyState
import app.ui.SkeletonList
import app.ui.TypingIndicator
import app.ui.UpdateDialog
import app.ui.components.channelIcon
import app.ui.glassBar
import app.ui.components.groupIcon
import app.ui.rememberGlassBarColors
import app.ui.contentColor
import app.ui.containerColor
import app.chat.ui.AvatarCropDialog
import app.ui.enterFadeSpec
import app.ui.enterScaleSpec
import app.ui.exitSpec
import app.media.rememberConnectionStatusText
import app.media.PressedState.rememberPressedT
import app.media.supportsAnimatedLayoutMotion
import app.ui.theme.AvatarSize
import app.ui.theme.CheckIconSize
import app.ui.theme.CornerRadius
import app.navigation.DateFormatter.formatDate
import app.navigation.DateFormatter.parseDate
import coil.compose.AsyncImage
import com.composables.icons.lucide.ArrowLeft
import com.composables.icons.lucide.BellOff
import com.composables.icons.lucide.Bookmark
import com.composables.icons.lucide.Camera
import com.composables.icons.lucide.Check
import com.composables.icons.lucide.CheckCheck
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Megaphone
import com.composables.icons.lucide.MessageCircle
import com.composables.icons.lucide.Pencil
import com.composables.icons.lucide.Pin
import com.composables.icons.lucide.Search
import com.composables.icons.lucide.SearchX
import com.composables.icons.lucide.Users
import com.dranevio.messenger.R
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.DranevioServer
import com.dranevio.messenger.network.FriendUser
import com.dranevio.messenger.network.HomeState
import com.dranevio.messenger.network.HomeViewModel
import com.dranevio.messenger.network.SearchResult
import com.dranevio.messenger.network.TokenManager
import com.dranevio.messenger.network.UpdateChecker
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import java.util.regex.Pattern
import kotlinx.coroutines.launch

/**
 * onChatCreated receives the new chat's id, its name and whether it is a channel. chatsPlaceholder
 * is the list of friends shown as pickable rows while search is open and the query is blank.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onChatClick: (Int) -> Unit,
    onSettingsClick: () -> Unit,
    onChatCreated: (Int, String, Boolean) -> Unit = { _, _, _ -> },
    chatsPlaceholder: List<FriendUser> = emptyList(),
    onCreateClick: () -> Unit = {},
    onSearchResultClick: (FriendUser) -> Unit = {},
    showEmptyState: Boolean = true
) {
    // Held with remember rather than in the view model, so it starts false again whenever
    // HomeScreen re-enters composition or the activity is recreated.
    var isSearchActive by remember { mutableStateOf(false) }
    // state and searchQuery are State holders read through .value further down, so only the code
    // that reads them depends on their changes. searchResults is used as a list directly.
    val state = viewModel.state
    val searchQuery = viewModel.searchQuery
    val searchResults = viewModel.searchResults
    // Set of user ids that are online, supplied by a composition local. ChatRow gets its online
    // flag by looking up chat.other_user_id in it.
    val onlineUserIds = LocalOnlineUsers.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val chatListState = rememberLazyListState()
    val searchListState = rememberLazyListState()
    // While either list is being scrolled, a "scrolling" jank marker is reported. It is a
    // composable call inside an if, so it stays in composition only while a scroll is in progress.
    if (chatListState.isScrollInProgress || searchListState.isScrollInProgress) {
        TrackJankState("scrolling", "true")
    }

    // Back while searching does the same as the top bar's back arrow: hide the keyboard, clear the
    // query in the view model and leave search. When search is off the handler is disabled, so
    // back goes to whatever handler sits outside this screen.
    BackHandler(enabled = isSearchActive) {
        keyboardController?.hide()
        viewModel.clearSearch()
        isSearchActive = false
    }

    // Keyed on the flag, so it runs on every change but calls onCreateClick only when search turns
    // on. This covers both entry points, the search icon and the floating button.
    LaunchedEffect(isSearchActive) {
        if (isSearchActive) onCreateClick()
    }

    // A non-null chat means the context-menu Popup is shown for it. The offset is the long-pressed
    // row's window position, captured in ChatRow.
    var contextMenuChat by remember { mutableStateOf<Chat?>(null) }
    var contextMenuOffset by remember { mutableStateOf(IntOffset(0, 0)) }
    // A non-null value shows CreateChatDialog for that type. Setting it back to null closes the
    // dialog and drops the dialog's own remembered fields.
    var createChatDialog by remember { mutableStateOf<ChatDialogType?>(null) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on Unit, so onEnter runs once each time HomeScreen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { viewModel.onEnter() }

    // Restarts if the lifecycle owner or view model changes, and onDispose removes the old
    // observer first so no stale observer keeps calling refresh. A newly added observer is
    // replayed the events up to the current state, so if the screen is already resumed, refresh
    // runs right away alongside onEnter.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Shared by the content Box, which registers as the blur source, and the top bar's glassBar,
    // which blurs what lies beneath it.
    val hazeState = remember { HazeState() }
    val glass = rememberGlassBarColors()
    val context = LocalContext.current
    // Scope tied to this composition. The createChat call launched from the dialog is cancelled if
    // HomeScreen leaves composition before it finishes.
    val rvScope = rememberCoroutineScope()
    // The current user id is read once and cached for the life of this composition. ChatRow
    // compares it with the last message sender to decide whether the row shows sent-by-me marks.
    val myUserId = remember {
        TokenManager(context).getCurrentUserId()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The top bar overlays the content rather than pushing it down. So each list gets a top
        // content padding of status bar height plus the bar's 56dp: with a 24dp status bar the
        // first row starts at 80dp and can still scroll up behind the blurred bar.
        val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        val topPadding = statusBarTop + 56.dp
        val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

        Box(modifier = Modifier.fillMaxSize().haze(hazeState)) {
            // Only the navigation bar inset is applied as outer padding; the top inset is handled
            // through contentPadding so content can pass under the top bar.
            Box(modifier = Modifier.fillMaxSize().padding(bottom = bottomPadding)) {
                if (isSearchActive) {
                    // isBlank means a query of only spaces also counts as empty and shows the
                    // create buttons and friend list instead of results.
                    if (searchQuery.value.isBlank()) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            state = searchListState,
                            contentPadding = PaddingValues(top = topPadding, bottom = 80.dp)
                        ) {
                            item {
                                CreateChatButtons(
                                    onCreateGroup = { createChatDialog = ChatDialogType.GROUP },
                                    onCreateChannel = { createChatDialog = ChatDialogType.CHANNEL }
                                )
                            }
                            // No keys are given here, so rows are identified by position within
                            // this list.
                            items(chatsPlaceholder) { friend ->
                                FriendPickRow(user = friend, onClick = { onSearchResultClick(friend) })
                            }
                        }
                    } else {
                        Box(modifier = Modifier.fillMaxSize()) {
                            // A non-blank query with an empty result list shows the not-found
                            // state, pushed 24dp below the top bar area.
                            if (searchResults.isEmpty()) {
                                EmptyState(
                                    icon = Lucide.SearchX,
                                    title = stringResource(R.string.search_not_found),
                                    subtitle = stringResource(R.string.search_try_other),
                                    modifier = Modifier
                                        .align(Alignment.TopCenter)
                                        .padding(top = topPadding + 24.dp)
                                )
                            } else {
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                    state = searchListState,
                                    contentPadding = PaddingValues(top = topPadding, bottom = 80.dp)
                                ) {
                                    // A chat result opens by its id. A user result is turned into
                                    // a FriendUser, with a null username becoming an empty string.
                                    items(searchResults) { result ->
                                        // A user result has no chat yet: it opens the direct chat with that user.
                                        SearchResultRow(result = result, onClick = { if (result.is_chat) onChatClick(result.id) else onSearchResultClick(FriendUser(result.id, result.username ?: "", result.display_name, result.avatar_url)) })
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Loading shows an 8-row skeleton, Success shows the list or the empty state,
                    // and any other HomeState renders nothing in this area.
                    when (val s = state.value) {
                        is HomeState.Loading -> {
                            SkeletonList(count = 8)
                        }
                        is HomeState.Success -> {
                            val chats = s.chats
                            if (chats.isEmpty()) {
                                EmptyState(
                                    icon = Lucide.MessageCircle,
                                    title = stringResource(R.string.home_empty),
                                    subtitle = stringResource(R.string.home_empty_hint),
                                    modifier = Modifier.align(Alignment.Center)
                                )
                            } else {
                                // When a different chat moves to the top (for example after a new
                                // message), the keyed list would otherwise stay anchored on the
                                // row that used to be first. The jump back to index 0 happens only
                                // if the user is already at the top, so a user scrolled further
                                // down keeps their position.
                                val primaryChatId = chats.firstOrNull()?.id
                                LaunchedEffect(primaryChatId) {
                                    if (chatListState.firstVisibleItemIndex == 0) chatListState.scrollToItem(0)
                                }

                                // The list fades in only the first time per view model. The
                                // Animatable starts at 0 only if the flag is still false; after
                                // the animation, markStaggerShown sets it, so later visits start
                                // at full alpha with no animation.
                                val hasShownStagger = viewModel.hasShownStagger
                                val shownBefore = hasShownStagger.value
                                val listAlpha = remember { Animatable(if (!shownBefore) 0f else 1f) }
                                LaunchedEffect(Unit) {
                                    if (!hasShownStagger.value) {
                                        listAlpha.animateTo(1f)
                                        viewModel.markStaggerShown()
                                    }
                                }

                                // Alpha is set inside graphicsLayer, so the fade is read at draw
                                // time and the list does not recompose on each animation frame.
                                LazyColumn(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .graphicsLayer { alpha = listAlpha.value },
                                    state = chatListState,
                                    contentPadding = PaddingValues(top = topPadding, bottom = 80.dp)
                                ) {
                                    // Keyed by chat id so each row keeps its identity and
                                    // remembered state when chats reorder, and animateItem in
                                    // ChatRow can animate the move.
                                    items(chats, key = { it.id }) { chat ->
                                        ChatRow(
                                            chat = chat,
                                            statusText = viewModel.typingStatus(chat.id),
                                            isOnline = onlineUserIds.contains(chat.other_user_id),
                                            isHighlighted = contextMenuChat?.id == chat.id,
                                            compact = false,
                                            currentUserId = myUserId,
                                            onClick = { onChatClick(chat.id) },
                                            onLongClick = { pos ->
                                                contextMenuOffset = pos
                                                contextMenuChat = chat
                                            }
                                        )
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        // Placed after the content inside the same Box, so it is drawn on top of the lists.
        Box(modifier = Modifier.align(Alignment.TopCenter)) {
            HomeTopBar(
                isSearchActive = isSearchActive,
                query = searchQuery.value,
                contentColor = glass.contentColor,
                containerColor = glass.containerColor,
                hazeState = hazeState,
                onSearchClick = { isSearchActive = true },
                onCloseSearch = {
                    keyboardController?.hide()
                    viewModel.clearSearch()
                    isSearchActive = false
                },
                onQueryChange = { viewModel.onSearchQueryChange(it) }
            )
        }

        // The floating button is hidden during search. Its 80dp bottom padding plus the navigation
        // bar inset matches the 80dp bottom content padding of the lists, so the last row can
        // scroll clear of it.
        AnimatedVisibility(
            visible = !isSearchActive,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp, bottom = 80.dp)
                .windowInsetsPadding(WindowInsets.navigationBars),
            enter = fadeIn(animationSpec = enterFadeSpec()) +
                scaleIn(animationSpec = enterScaleSpec(), initialScale = 0.86f),
            exit = fadeOut(animationSpec = exitSpec()) +
                scaleOut(animationSpec = exitSpec(), targetScale = 0.86f)
        ) {
            // Opens search in the same way as the top bar's search icon.
            FloatingActionButton(onClick = { isSearchActive = true }) {
                Icon(imageVector = Lucide.Pencil, contentDescription = null)
            }
        }

        // menuVisible is remembered per chat id, so each new long-pressed chat starts hidden.
        // Dismissing the popup only sets it false; the Popup itself goes away when ChatContextMenu
        // calls onClosed, which clears contextMenuChat.
        contextMenuChat?.let { chat ->
            var menuVisible by remember(chat.id) { mutableStateOf(false) }
            Popup(
                offset = contextMenuOffset,
                onDismissRequest = { menuVisible = false },
                properties = PopupProperties(focusable = true)
            ) {
                ChatContextMenu(
                    chat = chat,
                    visible = menuVisible,
                    onVisibleChange = { menuVisible = it },
                    onClosed = { contextMenuChat = null },
                    homeState = state.value,
                    context = context,
                    viewModel = viewModel
                )
            }
        }

        // onCreate runs on rvScope so the suspending createChat call survives recompositions of
        // the dialog.
        createChatDialog?.let { type ->
            CreateChatDialog(
                type = type,
                onDismiss = { createChatDialog = null },
                onCreate = { name, description, inviteSearch, avatar, onFailed ->
                    rvScope.launch {
                        // On failure, the dialog stays open with an error so the user can try again.
                        val created = viewModel.createChat(context, type, name, description, inviteSearch, avatar)
                        // On success the keyboard, dialog and search panel are all closed before
                        // the caller is told. The created chat's own name is preferred, falling
                        // back to the name the user typed.
                        if (created != null) {
                            keyboardController?.hide()
                            createChatDialog = null
                            isSearchActive = false
                            onChatCreated(created.id, created.name ?: name, type == ChatDialogType.CHANNEL)
                        } else {
                            onFailed()
                        }
                    }
                }
            )
        }
    }
}

/**
 * Fixed-height top bar, 56dp plus the status bar inset, matching the top padding HomeScreen gives
 * its lists. It switches between the title row and the search field and gives the field focus when
 * search opens.
 */
@Composable
private fun HomeTopBar(
    isSearchActive: Boolean,
    query: String,
    contentColor: Color,
    containerColor: Color,
    hazeState: HazeState,
    onSearchClick: () -> Unit,
    onCloseSearch: () -> Unit,
    onQueryChange: (String) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val animatedSearch = supportsAnimatedLayoutMotion()
    // When search turns on, the field is focused and the keyboard is shown. In animated mode one
    // frame is awaited first so AnimatedContent has composed the search content and attached
    // focusRequester; requesting focus on a FocusRequester that is not attached to any node
    // throws.
    LaunchedEffect(isSearchActive) {
        if (isSearchActive) {
            if (animatedSearch) withFrameNanos { }
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // glassBar draws the translucent container over the shared HazeState before statusBarsPadding,
    // so the glass extends under the status bar while the 56dp row sits below it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .glassBar(containerColor, true, hazeState)
            .statusBarsPadding()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Cross-fades between the two contents. During the transition both may be composed at
        // once, but only the search branch attaches the shared focusRequester.
        if (animatedSearch) {
            AnimatedContent(
                targetState = isSearchActive,
                modifier = Modifier.fillMaxWidth(),
                transitionSpec = { fadeIn(enterFadeSpec()) togetherWith fadeOut(exitSpec()) },
                label = "topbar-search"
            ) { searchActive ->
                HomeTopBarContent(
                    isSearchActive = searchActive,
                    query = query,
                    contentColor = contentColor,
                    focusRequester = focusRequester,
                    isAnimated = true,
                    onSearchClick = onSearchClick,
                    onCloseSearch = onCloseSearch,
                    onQueryChange = onQueryChange
                )
            }
        } else {
            // Without animation the content switches instantly. The arguments are positional and
            // must stay in HomeTopBarContent's parameter order.
            HomeTopBarContent(isSearchActive, query, contentColor, focusRequester, false, onSearchClick, onCloseSearch, onQueryChange)
        }
    }
}

/**
 * Draws either the title row (title, update badge, search button) or the back arrow and search
 * field, depending on isSearchActive.
 */
@Composable
private fun HomeTopBarContent(
    isSearchActive: Boolean,
    query: String,
    contentColor: Color,
    focusRequester: FocusRequester,
    isAnimated: Boolean,
    onSearchClick: () -> Unit,
    onCloseSearch: () -> Unit,
    onQueryChange: (String) -> Unit
) {
    // The title takes all the free width through weight, pushing the badge and search button to
    // the end. The 40dp boxes carry the accessibility click labels, since the icons have no
    // content descriptions.
    if (!isSearchActive) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.weight(1f)) {
                HomeTopBarTitle(color = contentColor)
            }
            UpdateBadge()
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clickable(onClickLabel = stringResource(R.string.search), onClick = onSearchClick),
                contentAlignment = Alignment.Center
            ) {
                Icon(imageVector = Lucide.Search, contentDescription = null, tint = contentColor)
            }
        }
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clickable(onClickLabel = stringResource(R.string.back), onClick = onCloseSearch),
                contentAlignment = Alignment.Center
            ) {
                Icon(imageVector = Lucide.ArrowLeft, contentDescription = null, tint = contentColor)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Single-line field bound to the view model's query. Each edit goes straight to
            // onQueryChange, and the hint shows only while the query is exactly empty.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                textStyle = TextStyle(color = contentColor, fontSize = 18.sp),
                singleLine = true,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                decorationBox = { innerTextField ->
                    Box {
                        if (query.isEmpty()) {
                            Text(
                                text = stringResource(R.string.search_hint),
                                color = contentColor.copy(alpha = 0.5f),
                                fontSize = 18.sp
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }
    }
}

/**
 * The app name, with a smaller connection-status line under it only while
 * rememberConnectionStatusText returns a non-null text.
 */
@Composable
private fun HomeTopBarTitle(color: Color) {
    val connectionStatus = rememberConnectionStatusText()
    Column {
        Text(
            text = stringResource(R.string.app_name),
            color = color,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        connectionStatus?.let {
            Text(
                text = it,
                color = color.copy(alpha = 0.65f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
        }
    }
}

/**
 * Collects a name, an optional description (channels only), an invite search and an optional
 * cropped avatar. It passes trimmed values to onCreate together with an onFailed callback the
 * caller runs if creation fails.
 */
@Composable
private fun CreateChatDialog(
    type: ChatDialogType,
    onDismiss: () -> Unit,
    onCreate: (name: String, description: String, inviteSearch: String, avatar: ByteArray?, onFailed: () -> Unit) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var inviteSearch by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var errorText by remember { mutableStateOf<String?>(null) }
    var avatarBytes by remember { mutableStateOf<ByteArray?>(null) }
    var pendingAvatarUri by remember { mutableStateOf<Uri?>(null) }
    var showGallery by remember { mutableStateOf(false) }
    val context = LocalContext.current

    val isChannel = type == ChatDialogType.CHANNEL

    // The button stays disabled until the trimmed name has at least 2 characters and, for a
    // channel, the trimmed description has at least 3. Example: " a " trims to "a" (length 1), so
    // it is disabled; "ab" passes for a group. It is also disabled while a request is running.
    val canSubmit = when {
        name.trim().length < 2 -> false
        isChannel && description.trim().length < 3 -> false
        isLoading -> false
        else -> true
    }

    // Outside taps and back are ignored while loading, so the dialog cannot close in the middle of
    // a request.
    Dialog(onDismissRequest = { if (!isLoading) onDismiss() }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping the 72dp circle opens the gallery. Once a crop is done, the cropped bytes
            // are shown in place of the camera icon.
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable { showGallery = true },
                contentAlignment = Alignment.Center
            ) {
                val avatar = avatarBytes
                if (avatar != null) {
                    AsyncImage(
                        model = avatar,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(
                        imageVector = Lucide.Camera,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            CreateChatField(
                value = name,
                onValueChange = { name = it },
                placeholder = stringResource(R.string.create_chat_name_hint)
            )
            if (isChannel) {
                CreateChatField(
                    value = description,
                    onValueChange = { description = it },
                    placeholder = stringResource(R.string.create_chat_description_hint)
                )
            }
            // The "@" prefix is only drawn beside the field; it is not part of inviteSearch unless
            // the user types it.
            CreateChatField(
                value = inviteSearch,
                onValueChange = { inviteSearch = it },
                placeholder = stringResource(R.string.create_chat_invite_hint),
                prefix = "@"
            )
            errorText?.let {
                Text(text = it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
            }
            // Loading is set before onCreate is called so a second tap is blocked. On success the
            // caller removes the dialog from composition, so only the failure callback resets
            // isLoading and shows the generic error.
            Button(
                onClick = {
                    isLoading = true
                    errorText = null
                    onCreate(name.trim(), description.trim(), inviteSearch.trim(), avatarBytes) {
                        isLoading = false
                        errorText = context.getString(R.string.error_generic)
                    }
                },
                enabled = canSubmit,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = stringResource(if (isChannel) R.string.create_channel else R.string.create_group))
            }
        }
    }

    // Only the first chosen uri is kept. It becomes the pending crop input and the picker closes.
    if (showGallery) {
        DranevioGalleryPicker(true, 1, { showGallery = false }) { uris ->
            pendingAvatarUri = (uris as List<*>).firstOrNull() as Uri?
            showGallery = false
        }
    }

    // The crop dialog stays shown while a uri is pending. Cropping replaces avatarBytes, and
    // dismissing drops the uri while keeping any earlier avatar.
    pendingAvatarUri?.let { uri ->
        AvatarCropDialog(
            uri = uri,
            onDismiss = { pendingAvatarUri = null },
            onCropped = { crop ->
                avatarBytes = crop
                pendingAvatarUri = null
            }
        )
    }
}

/**
 * Rounded single-line input with an optional fixed prefix and a placeholder that shows only while
 * the value is empty.
 */
@Composable
private fun CreateChatField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    prefix: String? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (prefix != null) {
            Text(
                text = prefix,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 16.sp
            )
        }
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Box {
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 16.sp
                        )
                    }
                    innerTextField()
                }
            }
        )
    }
}

/**
 * A search hit. The user's own entry shows the self label with a bookmark avatar and primary ring;
 * any other entry shows its display name, falling back to the username, plus an "@" username line.
 */
@Composable
private fun SearchResultRow(
    result: SearchResult,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (result.is_self) {
            val selfLabel = stringResource(R.string.chat_name_self)
            DranevioAvatar(
                name = selfLabel,
                size = AvatarSize.Medium,
                icon = Lucide.Bookmark,
                ringColor = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.width(16.dp))
            DranevioEmojiText(
                text = selfLabel,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        } else {
            // The avatar name falls back to "?" when both names are null, while the text row below
            // uses a localized unknown label instead.
            DranevioAvatar(
                name = result.display_name ?: result.username ?: "?",
                avatarPath = result.avatar_url,
                size = AvatarSize.Medium
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column {
                DranevioEmojiText(
                    text = result.display_name ?: result.username ?: stringResource(R.string.common_unknown),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "@" + result.username,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * Update indicator for installs outside the Play Store. It triggers one UpdateChecker refresh and
 * shows a small dot only while the checker's state is Available; tapping it opens UpdateDialog
 * with that update's info.
 */
@Composable
private fun UpdateBadge() {
    val context = LocalContext.current
    // Play Store installs get no in-app update badge.
    val playStore = remember { UpdateChecker.isInstalledFromPlayStore(context) }
    // The Play Store check is remembered, so it runs once per composition; for such installs
    // nothing below is composed.
    if (playStore) return

    val state = UpdateChecker.state

    LaunchedEffect(Unit) { UpdateChecker.refresh() }

    // Any state other than Available ends the badge here, so the dot and dialog appear only after
    // refresh has reported an update.
    val available = state.value as? UpdateChecker.State.Available ?: return
    var showDialog by remember { mutableStateOf(false) }

    AnimatedVisibility(visible = true) {
        // The visible dot is 8dp but sits in a 40dp box, so the touch target matches the search
        // button beside it.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clickable { showDialog = true },
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
            )
        }
    }

    if (showDialog) {
        UpdateDialog(info = available.info, onDismiss = { showDialog = false })
    }
}

/**
 * One chat entry: avatar, name line (type icon, muted, pinned, read marks, time) and preview line
 * (status, draft or last message, optional media thumbnail, unread badge). The long press reports
 * the row's window position so the menu can open over it.
 */
@Composable
private fun LazyItemScope.ChatRow(
    chat: Chat,
    statusText: String?,
    isOnline: Boolean,
    isHighlighted: Boolean,
    compact: Boolean,
    currentUserId: Int?,
    onClick: () -> Unit,
    onLongClick: (IntOffset) -> Unit
) {
    // A self chat always uses the localized self label. Other chats fall back from chat.name to
    // other_user_name and then to the unknown label.
    val name = if (chat.is_self) {
        stringResource(R.string.chat_name_self)
    } else {
        chat.name ?: chat.other_user_name ?: stringResource(R.string.chat_unknown)
    }
    val avatarUrl = chat.avatar_url ?: chat.other_avatar_url
    val primary = MaterialTheme.colorScheme.primary
    val lastMsg = chat.last_message_content ?: stringResource(R.string.chat_no_messages)
    val context = LocalContext.current
    // Drafts are read from the "chat_drafts" preferences under "draft_" plus the id, for example
    // "draft_42" for chat 42, on each composition of the row. Ids of 0 or below never look one up
    // and count as having no draft.
    val draftText = if (chat.id > 0) {
        context.getSharedPreferences("chat_drafts", Context.MODE_PRIVATE).getString("draft_" + chat.id, "") ?: ""
    } else {
        ""
    }
    // When the timestamp cannot be parsed, the time text is empty rather than a placeholder.
    val time = parseDate(chat.last_message_at)?.let { formatDate(it) } ?: ""
    val haptic = LocalHapticFeedback.current
    // Requires a known current user id; with a null id no row counts as sent by me, so no check
    // marks or "you" prefix are shown.
    val isSentByMe = currentUserId != null && chat.last_message_sender_id == currentUserId
    val isRead = chat.last_message_is_read ?: false

    // HomeScreen always passes compact = false, giving the large avatar and 16dp spacing; compact
    // uses 52dp and 12dp.
    val avatarSize = if (compact) 52.dp else AvatarSize.Large
    val horizontalPadding = if (compact) 12.dp else 16.dp
    val avatarGap = if (compact) 12.dp else 16.dp

    val interactionSource = remember { MutableInteractionSource() }
    // The pressed fraction from rememberPressedT scales the row from 1 down to 0.95; for example,
    // halfway pressed gives 1 - 0.5 × 0.05 = 0.975.
    val rowScale = 1f - rememberPressedT(interactionSource) * 0.05f
    val animated = supportsAnimatedLayoutMotion()
    // Row position in the window; the context menu opens there.
    val rowPosition = remember { intArrayOf(0, 0) }

    // Item animation is applied only where animated layout motion is supported. New rows appear
    // without a fade (fadeInSpec is null) but move over 220ms and fade out over 160ms when
    // removed.
    val itemModifier = if (animated) {
        Modifier.animateItem(
            fadeInSpec = null,
            placementSpec = tween(220, easing = EnterEasing),
            fadeOutSpec = tween(160, easing = ExitEasing)
        )
    } else {
        Modifier
    }

    Row(
        modifier = itemModifier
            .fillMaxWidth()
            .onGloballyPositioned { coords ->
                val pos = coords.positionInWindow()
                // Written on every placement into a plain array rather than into state, so layout
                // updates trigger no recomposition. The long-press handler reads whatever values
                // were stored last.
                rowPosition[0] = pos.x.toInt()
                rowPosition[1] = pos.y.toInt()
            }
            .graphicsLayer {
                scaleX = rowScale
                scaleY = rowScale
            }
            .background(if (isHighlighted) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f) else Color.Transparent)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onLongClick(IntOffset(rowPosition[0], rowPosition[1]))
                },
                onClick = onClick
            )
            .padding(horizontal = horizontalPadding, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The online flag is passed as showVideoBadge. A self chat gets a bookmark icon and a
        // primary ring instead of a picture.
        DranevioAvatar(
            name = name,
            avatarPath = avatarUrl,
            size = avatarSize,
            showVideoBadge = isOnline,
            icon = if (chat.is_self) Lucide.Bookmark else null,
            ringColor = if (chat.is_self) primary else null
        )
        Spacer(modifier = Modifier.width(avatarGap))
        Column(modifier = Modifier.weight(1f)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // A chat flagged as both channel and group shows only the channel icon.
                if (chat.is_channel) {
                    Icon(
                        imageVector = channelIcon,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp).padding(end = 4.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                } else if (chat.is_group) {
                    Icon(
                        imageVector = groupIcon,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp).padding(end = 4.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                DranevioEmojiText(
                    text = name,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (chat.is_muted) {
                    Icon(
                        imageVector = Lucide.BellOff,
                        contentDescription = stringResource(R.string.muted),
                        modifier = Modifier.padding(end = 6.dp).size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // The pin icon shows only when there are no unread messages, since the unread
                // badge is shown in that case instead.
                if (chat.is_pinned && chat.unread_count == 0) {
                    Icon(
                        imageVector = Lucide.Pin,
                        contentDescription = stringResource(R.string.chat_pinned),
                        modifier = Modifier.padding(end = 6.dp).size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Only for messages the user sent: a double check with a wider icon box when read,
                // a single check otherwise.
                if (isSentByMe) {
                    Icon(
                        imageVector = if (isRead) Lucide.CheckCheck else Lucide.Check,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .size(
                                width = if (isRead) CheckIconSize.DoubleWidth else CheckIconSize.SingleWidth,
                                height = CheckIconSize.Height
                            ),
                        tint = primary
                    )
                }
                Text(
                    text = time,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            Spacer(modifier = Modifier.height(3.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Maps the view model's status codes to localized text; recording states get "..."
                // appended. Any other or null code gives null, so the preview falls back to the
                // draft and then the last message, in that priority.
                val effectiveStatus = when (statusText) {
                    "typing" -> stringResource(R.string.chat_typing)
                    "recording_voice" -> stringResource(R.string.chat_recording_voice) + "..."
                    "recording_video" -> stringResource(R.string.chat_recording_video) + "..."
                    "sending_photo" -> stringResource(R.string.chat_sending_photo)
                    "sending_video" -> stringResource(R.string.chat_sending_video)
                    else -> null
                }
                when {
                    effectiveStatus != null -> {
                        TypingIndicator(
                            text = effectiveStatus,
                            color = primary,
                            modifier = Modifier.weight(1f),
                            fontSize = 14.sp
                        )
                    }
                    draftText.isNotBlank() -> {
                        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = stringResource(R.string.chat_draft),
                                color = MaterialTheme.colorScheme.error,
                                fontSize = 14.sp,
                                maxLines = 1
                            )
                            DranevioEmojiText(
                                text = draftText,
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 14.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                    else -> {
                        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                            val lastMedia = chat.last_message_media_url
                            // The media kind is detected from the preview's leading character.
                            // Among those sharing the first prefix, GIF and WebP URLs are checked
                            // before the generic case, and the longer video-message prefix must
                            // stay before its shorter form, or the earlier, broader checks would
                            // match first.
                            val mediaStatusLine = when {
                                lastMsg.startsWith("\uD83D\uDCF7") && lastMedia != null && isGifUrl(lastMedia) -> stringResource(R.string.chat_sent_gif)
                                lastMsg.startsWith("\uD83D\uDCF7") && lastMedia != null && isWebpUrl(lastMedia) -> stringResource(R.string.chat_sent_sticker)
                                lastMsg.startsWith("\uD83D\uDCF7") -> stringResource(R.string.chat_sent_photo)
                                lastMsg.startsWith("\uD83D\uDCF9 Видеосообщение") -> stringResource(R.string.chat_sent_video_message)
                                lastMsg.startsWith("\uD83D\uDCF9") -> stringResource(R.string.chat_sent_video)
                                lastMsg.startsWith("\uD83C\uDFA4") -> stringResource(R.string.chat_sent_voice)
                                else -> null
                            }
                            // Strip the leading media emoji and its label word.
                            val displayText = if (mediaStatusLine != null) {
                                // Removes one leading media character, the following word and
                                // surrounding spaces. For "<char> Word caption" only "caption"
                                // remains; for "<char> Word" alone the result is empty and the
                                // media label is shown instead.
                                Pattern.compile("^[\uD83D\uDCF7\uD83D\uDCF9\uD83C\uDFA4]\\s*\\S+\\s*").matcher(lastMsg).replaceFirst("").trim()
                            } else {
                                lastMsg
                            }
                            if (isSentByMe) {
                                Text(
                                    text = stringResource(R.string.chat_you_prefix),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 14.sp,
                                    maxLines = 1
                                )
                            }
                            val mediaUrl = chat.last_message_media_url
                            if (mediaUrl != null) {
                                // A circle is used when the media aspect is -1 or the URL names a
                                // round video; everything else gets a 3dp rounded square.
                                val thumbShape = if (chat.last_message_media_aspect != -1f &&
                                    !mediaUrl.contains("video_note") &&
                                    !mediaUrl.contains("round_video")
                                ) {
                                    RoundedCornerShape(3.dp)
                                } else {
                                    CircleShape
                                }
                                Box(
                                    modifier = Modifier
                                        .padding(end = 6.dp)
                                        .size(18.dp)
                                        .clip(thumbShape)
                                        .background(MaterialTheme.colorScheme.surfaceVariant)
                                ) {
                                    // The stored media URL goes through
                                    // DranevioServer.resolveMediaUrl before Coil loads it into the
                                    // 18dp thumbnail.
                                    AsyncImage(
                                        model = DranevioServer.resolveMediaUrl(mediaUrl),
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                            // The coloured media label shows only when no caption text is left.
                            // Otherwise the caption, or the whole original preview if stripping
                            // emptied it, is shown in the normal colour.
                            if (mediaStatusLine != null && displayText.isEmpty()) {
                                Text(
                                    text = mediaStatusLine,
                                    modifier = Modifier.weight(1f),
                                    color = primary,
                                    fontSize = 14.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            } else {
                                DranevioEmojiText(
                                    text = if (displayText.isEmpty()) lastMsg else displayText,
                                    modifier = Modifier.weight(1f),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 14.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                }
                if (chat.unread_count > 0) {
                    // Counts above 99 show "99+", e.g. 150 gives "99+". Three-character text drops
                    // to 9sp so it fits the 22dp circle; muted chats use a fixed colour instead of
                    // primary.
                    val badgeText = if (chat.unread_count > 99) "99+" else chat.unread_count.toString()
                    val badgeColor = if (chat.is_muted) Color(0xFF8E8E93) else primary
                    Box(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(22.dp)
                            .clip(CircleShape)
                            .background(badgeColor),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = badgeText,
                            color = Color.White,
                            fontSize = if (badgeText.length > 2) 9.sp else 12.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/**
 * A friend entry in the blank-query search panel. The display name falls back to the username; the
 * "@" line is left out when the username is null or blank.
 */
@Composable
internal fun FriendPickRow(user: FriendUser, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DranevioAvatar(
            name = user.display_name ?: user.username ?: "?",
            avatarPath = user.avatar_url,
            size = AvatarSize.Medium
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            DranevioEmojiText(
                text = user.display_name ?: user.username ?: stringResource(R.string.common_unknown),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (!user.username.isNullOrBlank()) {
                Text(
                    text = "@" + user.username,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Two equal-width buttons, group and channel, shown as the first item of the blank-query search
 * list.
 */
@Composable
internal fun CreateChatButtons(onCreateGroup: () -> Unit, onCreateChannel: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        CreateChatButton(
            icon = Lucide.Users,
            text = stringResource(R.string.create_group),
            onClick = onCreateGroup,
            modifier = Modifier.weight(1f)
        )
        CreateChatButton(
            icon = Lucide.Megaphone,
            text = stringResource(R.string.create_channel),
            onClick = onCreateChannel,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Pill-shaped button with a 12% primary tint and primary icon and text. The caller's modifier
 * comes first, so the weight from CreateChatButtons applies before the fixed 48dp height.
 */
@Composable
private fun CreateChatButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .height(48.dp)
            .clip(RoundedCornerShape(CornerRadius.Medium))
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = text,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}
