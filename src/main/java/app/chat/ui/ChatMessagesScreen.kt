package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.clip
import com.dranevio.messenger.network.DranevioServer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.layout.offset
import kotlin.math.roundToInt
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.em
import app.chat.ui2.CropRequest
import app.chat.ui2.UploadProgressContent
import app.media.EmojiItem
import app.media.LayerList
import app.media.LocalLayerList
import app.media.currentMotionEffectsPolicy
import app.ui.KeyboardFocusHelper
import app.ui.VoiceRecordingUiState
import app.ui.modifier.pressScaleClickable
import com.dranevio.messenger.R
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TimelineNavigationTarget
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import theme.ChatAppearance
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

/** The list's per-message bookkeeping keyed by message id (appearance progress, seen marks). */
typealias SnapshotStateMap = androidx.compose.runtime.snapshots.SnapshotStateMap<Int, Float>

/** The chat's recording HUD state is the recorder's own UI state. */
typealias RecordingUiState = VoiceRecordingUiState

/** Which icon the emoji/keyboard toggle shows. */
enum class ComposerIconState { IDLE, KEYBOARD_ACTIVE, EMOJI_ACTIVE }

/** Effects run only when the motion policy allows animated layout changes. */
val ChatAppearance.animationsEnabled: Boolean get() = animatedLayout

val VoiceRecordingUiState.isActive: Boolean get() = visible
val VoiceRecordingUiState.elapsedMs: Long get() = durationMs
val VoiceRecordingUiState.amplitudes: List<Float> get() = waveform
val VoiceRecordingUiState.isCanceling: Boolean get() = isCancelling

/**
 * The chat screen: holds the screen's UI state, wires the view model's states and the screen's
 * lifecycle (foreground, visibility, draft restore and save), and shows [ChatScreenContent].
 */
@Composable
fun ChatMessagesScreen(
    viewModel: ChatViewModel,
    title: String,
    avatarUrl: String?,
    isChannel: Boolean,
    isGroup: Boolean,
    isSelf: Boolean,
    memberCount: Int?,
    wallpaperUrl: String?,
    messageCornerRadius: Float,
    messageTextScale: Float,
    onBack: () -> Unit,
    onOpenUser: (Any?) -> Any?,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val snackbarHostState = remember { SnackbarHostState() }
    val hazeState = remember { dev.chrisbanes.haze.HazeState() }
    val tokenManager = remember(context) { TokenManager(context) }
    val composerController = remember { KeyboardFocusHelper() }
    val focusManager = LocalFocusManager.current
    val layers = LocalLayerList.current ?: remember { LayerList(mutableStateListOf()) }

    val statusBarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val keyboardHeightPx = WindowInsets.ime.getBottom(density)

    val selectedMessageIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val selectionMode = remember { mutableStateOf(false) }
    val forwardSelection = remember { mutableStateOf<List<Message>>(emptyList()) }
    // The messages picked in selection mode are dropped when it ends.
    LaunchedEffect(selectionMode.value) { if (!selectionMode.value) forwardSelection.value = emptyList() }
    val replyToMessage = remember { mutableStateOf<Message?>(null) }
    val editingMessage = remember { mutableStateOf<Message?>(null) }
    val draftText = remember { mutableStateOf("") }
    val contextMenuMessage = remember { mutableStateOf<Message?>(null) }
    val menuClosing = remember { mutableStateOf(false) }
    val isSearchActive = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val suppressImeAnimation = remember { mutableStateOf(false) }
    val canWrite = remember { mutableStateOf(viewModel.canWrite.value) }
    val currentUserId = remember { mutableStateOf(viewModel.currentUserId.takeIf { it > 0 }) }
    // The screen's copies follow the view model after each composition.
    SideEffect {
        canWrite.value = viewModel.canWrite.value
        currentUserId.value = viewModel.currentUserId.takeIf { it > 0 }
    }
    val messages = viewModel.messages
    val timelineItems = remember(isChannel) {
        derivedStateOf {
            @Suppress("UNCHECKED_CAST")
            (app.ui.MessageListBuilder(messages, currentUserId, isChannel).invoke() as List<Any>)
        }
    }
    val typingUsers = viewModel.typingUsers
    val peerStatus = viewModel.peerStatus
    val subtitle = when {
        typingUsers.value.isNotEmpty() -> if (isGroup || isChannel) typingUsers.value.joinToString(", ") + " " + stringResource(R.string.chat_typing) else stringResource(R.string.chat_typing)
        isGroup || isChannel -> memberCount?.let { stringResource(R.string.chat_members, it) } ?: ""
        isSelf -> ""
        else -> peerStatus.value ?: ""
    }
    val baseStyle = MaterialTheme.typography.bodyLarge
    val messageTextStyle = remember(baseStyle, messageTextScale) { baseStyle.copy(fontSize = baseStyle.fontSize * messageTextScale) }
    val appearance = currentMotionEffectsPolicy()
    val colors = MaterialTheme.colorScheme
    val barColor = colors.surface.copy(alpha = 0.92f)

    // Screen lifecycle: the chat is shown and in the foreground while this screen is composed; on
    // leaving, the unsent text is kept as the chat's draft.
    DisposableEffect(viewModel) {
        viewModel.setForeground(true)
        viewModel.setScreenVisible(true)
        onDispose {
            viewModel.setForeground(false)
            viewModel.setScreenVisible(false)
            // Leaving the chat (unless another one opened meanwhile) lets its messages notify again.
            if (app.notify.PushTokenStore.openChatId == viewModel.chatId) app.notify.PushTokenStore.trackChat(context, 0)
            if (editingMessage.value == null) saveDraft(context, viewModel.chatId, draftText.value)
        }
    }
    LaunchedEffect(viewModel.chatId, block = @Suppress("UNCHECKED_CAST") (ChatOpenTrackJob(viewModel, context, null) as suspend CoroutineScope.() -> Unit))
    LaunchedEffect(viewModel.chatId) {
        restoreDraft(context, viewModel, editingMessage, draftText) { draftText.value = it }
    }
    // The menu stays composed while it animates out; it is dropped once the close has run.
    LaunchedEffect(menuClosing.value) {
        if (menuClosing.value) {
            delay(160)
            contextMenuMessage.value = null
            menuClosing.value = false
        }
    }
    // A chat the user was removed from cannot be shown any longer.
    // Leaving from the info layer and the server's chat_deleted both close the screen; only the first goes back.
    val closed = remember { mutableStateOf(false) }
    val closeOnce = { if (!closed.value) { closed.value = true; onBack() } }
    LaunchedEffect(viewModel.chatRemoved.value) {
        // A toast says why (left, removed by the owner, or the chat deleted), then the screen closes.
        RemovedFromChatToast(context, viewModel, closed.value, false, closeOnce, viewModel.chatRemoved).show()
    }

    // Texts that set no colour of their own (the emoji panel's section titles) take the screen's content colour.
    CompositionLocalProvider(LocalContentColor provides colors.onSurface) { ChatScreenContent(
        hazeState = hazeState,
        barColor = barColor,
        topBarHeight = statusBarHeight + 64.dp,
        context = context,
        viewModel = viewModel,
        listState = listState,
        statusBarHeight = statusBarHeight,
        appearance = appearance,
        isSelectionMode = selectionMode.value,
        barColors = TopAppBarDefaults.topAppBarColors(containerColor = barColor),
        density = density,
        screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() },
        screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() },
        isGroup = isGroup,
        isChannel = isChannel,
        isSavedMessages = isSelf,
        chatTitle = title,
        selectedMessageIds = selectedMessageIds,
        selectionMode = selectionMode,
        scope = scope,
        mediaBaseUrl = RetrofitClient.baseUrl,
        chatSubtitle = subtitle,
        snackbarHostState = snackbarHostState,
        contentOffset = remember { mutableFloatStateOf(0f) },
        wallpaper = wallpaperUrl ?: "",
        timelineItems = timelineItems,
        isHistoryLoaded = viewModel.isHistoryLoaded,
        highlightedMessageId = remember { mutableStateOf(null) },
        seenMessageIds = remember { SnapshotStateMap() },
        swipedMessageId = remember { mutableStateOf(null) },
        bubbleMaxWidth = (configuration.screenWidthDp * 0.78f).dp,
        avatarSize = if (isGroup) 34.dp else 0.dp,
        currentUsername = title,
        bubblePalette = layers,
        tokenManager = tokenManager,
        onOpenUser = { userId -> onOpenUser(userId) },
        messageTextStyle = messageTextStyle,
        newMessagesCount = remember { mutableIntStateOf(0) },
        messagesState = viewModel.messagesState,
        messages = messages,
        highlightIndex = remember { mutableIntStateOf(-1) },
        contextMenuMessage = contextMenuMessage,
        bottomInset = bottomInset,
        replyToMessage = replyToMessage,
        editingMessage = editingMessage,
        pinnedMessage = viewModel.pinnedMessage,
        inputBarHeight = remember { mutableStateOf(56.dp) },
        menuClosing = menuClosing,
        listDragActive = remember { mutableStateOf(false) },
        menuAnchor = remember { mutableStateOf(DpOffset.Zero) },
        imageViewer = remember { mutableStateOf(null) },
        videoViewer = remember { mutableStateOf(null) },
        menuMessageBounds = remember { mutableStateOf(null) },
        recording = remember { mutableStateOf(VoiceRecordingUiState()) },
        isVideoMode = remember { mutableStateOf(context.getSharedPreferences("media_mode_prefs", Context.MODE_PRIVATE).getBoolean("is_video_mode", false)) },
        isSearchActive = isSearchActive,
        searchQuery = searchQuery,
        searchResultIndex = remember { mutableIntStateOf(0) },
        onBack = onBack,
        searchResults = viewModel.searchResults,
        peerUserId = viewModel.otherUserId,
        isPeerOnline = viewModel.peerOnline.value,
        composerController = composerController,
        // A header tap opens the group/channel info layer, or the peer's profile in a one-to-one chat.
        onHeaderClick = ChannelHeaderClickLambda(focusManager, composerController, isChannel, isGroup, layers, viewModel,
            title, subtitle, memberCount, isSearchActive, closeOnce, tokenManager) { onOpenUser(it) },
        focusManager = focusManager,
        hapticFeedback = LocalHapticFeedback.current,
        showChatMenu = remember { mutableStateOf(false) },
        typingUsers = typingUsers,
        peerStatus = peerStatus,
        showPhotoPicker = remember { mutableStateOf(false) },
        photoPickerTarget = remember { mutableIntStateOf(0) },
        showUnpinDialog = remember { mutableStateOf(false) },
        isConnected = viewModel.isConnected,
        canWrite = canWrite,
        accentColor = colors.primary,
        secondaryColor = colors.onSurfaceVariant,
        surfaceColor = colors.surfaceVariant,
        contentColor = colors.onSurface,
        onTextChange = { text ->
            draftText.value = text
            viewModel.onComposerTextChanged(text)
        },
        isEmojiPanelOpen = suppressImeAnimation.value,
        isKeyboardOpen = keyboardHeightPx > 0,
        keyboardHeightPx = keyboardHeightPx,
        lastKeyboardHeight = remember { mutableStateOf(300.dp) },
        inputHint = stringResource(R.string.composer_hint),
        sendButtonColor = colors.primary,
        recordCancelSignal = remember { mutableIntStateOf(0) },
        pendingKeyboardSwitch = remember { mutableStateOf(false) },
        isSwitchingPanels = remember { mutableStateOf(false) },
        suppressImeAnimation = suppressImeAnimation,
        panelHeightOverride = remember { mutableStateOf(null) },
        appendToAttachments = remember { mutableStateOf(false) },
        galleryIncludeVideos = remember { mutableStateOf(true) },
        showGallery = remember { mutableStateOf(false) },
        draftText = draftText,
        pendingCameraUri = remember { mutableStateOf(null) },
        attachmentCaption = remember { mutableStateOf("") },
        selectedAttachments = remember { mutableStateOf(emptyList()) },
        emojiRecentsVersion = remember { mutableIntStateOf(0) },
        currentUserId = currentUserId,
        clipboard = LocalClipboardManager.current,
        copiedText = stringResource(R.string.chat_copied),
        forwardMessage = remember { mutableStateOf(null) },
        showForwardDialog = remember { mutableStateOf(false) },
        reportMessage = remember { mutableStateOf(null) },
        forwardSelection = forwardSelection,
        onSaveMedia = { url -> saveMedia(context, url) },
    ).Content() }
}

/** Writes [text] as the chat's draft, or removes the draft when the text is blank. */
internal fun saveDraft(context: Context, chatId: Int, text: String) {
    if (chatId <= 0) return
    val prefs = context.getSharedPreferences("chat_drafts", Context.MODE_PRIVATE).edit()
    if (text.isBlank()) prefs.remove("draft_$chatId") else prefs.putString("draft_$chatId", text)
    prefs.apply()
}

/** Hands a media URL to the system download manager, saving it under Downloads. */
internal fun saveMedia(context: Context, url: String) {
    val absolute = DranevioServer.resolveMediaUrl(url)
    val request = android.app.DownloadManager.Request(Uri.parse(absolute))
        .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, Uri.parse(absolute).lastPathSegment ?: "dranevio_media")
    (context.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager).enqueue(request)
}

/** The press-scale clickable behind the composer's round buttons (mask 126: default scale). */
internal fun pressScaleModifier(modifier: Modifier, onClick: () -> Unit, role: Any?, label: Any?, pressedScale: Float, mask: Int): Modifier =
    modifier.pressScaleClickable(onClick, if (mask and 16 != 0 || pressedScale <= 0f) 0.92f else pressedScale)

// ── Timeline ─────────────────────────────────────────────────────────────────────────────────

/**
 * Marks which messages have appeared: the first batch is taken as already seen (no entry motion
 * for history), later arrivals are recorded with progress 0 so their rows can animate in.
 */
internal fun collectAppearedMessages(initialBatchSeen: MutableState<Boolean>, messages: State<List<Message>>, appearedIds: SnapshotStateMap) {
    val list = messages.value
    if (list.isEmpty()) return
    if (!initialBatchSeen.value) {
        list.forEach { appearedIds[it.id] = 1f }
        initialBatchSeen.value = true
    } else {
        list.forEach { if (!appearedIds.containsKey(it.id)) appearedIds[it.id] = 0f }
    }
}

/** Keeps the measured size of every visible row, keyed by the row's list key. */
internal fun updateVisibleItems(
    listState: LazyListState,
    itemSizes: LinkedHashMap<Any, Any>,
    appearance: ChatAppearance,
    context: Context,
    density: Density,
    timelineItems: State<List<Any>>,
) {
    val count = timelineItems.value.size
    for (info in listState.layoutInfo.visibleItemsInfo) {
        if (info.index < count) itemSizes[info.key] = info.size
    }
}

/** Scrolls to the view model's navigation target (latest, unread boundary, a message). */
internal suspend fun scrollToNavigationTarget(
    listState: LazyListState,
    snackbarHostState: SnackbarHostState,
    context: Context,
    viewModel: ChatViewModel,
    navigationTarget: State<TimelineNavigationTarget?>,
    timelineItems: State<List<Any>>,
    highlightIndex: MutableIntState,
) {
    @Suppress("UNCHECKED_CAST")
    runTimelineNavigation(listState, snackbarHostState, context, viewModel, navigationTarget, timelineItems as State<List<app.chat.ui2.PreviewLabelSource>>, highlightIndex)
}

/** The date label of the topmost visible row, for the floating chip shown while scrolling. */
internal fun visibleDateLabel(listState: LazyListState, timelineItems: State<List<Any>>): String? {
    val items = timelineItems.value
    val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return null
    // The list is reversed: a day's header follows its messages, so the next header at or above
    // the topmost visible row names that row's day.
    for (i in last until items.size) {
        val item = items[i]
        if (item is app.chat.ui2.DateHeader) return item.date
    }
    return null
}

@Composable
internal fun FloatingDateChip(label: String?) {
    Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)) {
        Text(label ?: "", modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp), fontSize = 13.sp)
    }
}

@Composable
internal fun ConnectingBanner() {
    Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.secondaryContainer) {
        Text(stringResource(R.string.chat_connecting), modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp), fontSize = 13.sp)
    }
}

// ── Pinned message ───────────────────────────────────────────────────────────────────────────

@Composable
internal fun PinnedMessageBar(
    lastPinned: State<Message?>,
    barColor: Color,
    barColors: TopAppBarColors,
    hazeState: dev.chrisbanes.haze.HazeState,
    viewModel: ChatViewModel,
    showUnpinDialog: MutableState<Boolean>,
) {
    val message = lastPinned.value ?: return
    // The first commit's bar: a tap jumps to the pinned message, its close button asks to unpin.
    app.chat.ui2.PinnedBarContent(message, barColor, barColors.titleContentColor, MaterialTheme.colorScheme.primary, barColors.actionIconContentColor,
        hazeState, NavigateToMessageAction(viewModel, message), { showUnpinDialog.value = true }, Modifier, 0, 0)()
}

@Composable
internal fun UnpinConfirmButton(viewModel: ChatViewModel, showUnpinDialog: MutableState<Boolean>) {
    TextButton(onClick = {
        viewModel.unpinMessage()
        showUnpinDialog.value = false
    }) { Text(stringResource(R.string.unpin)) }
}

@Composable
internal fun UnpinDismissButton(showUnpinDialog: MutableState<Boolean>) {
    TextButton(onClick = { showUnpinDialog.value = false }) { Text(stringResource(R.string.cancel)) }
}

@Composable
internal fun UnpinDialogTitle() = Text(stringResource(R.string.chat_unpin_title))

@Composable
internal fun UnpinDialogText() = Text(stringResource(R.string.chat_unpin_text))

/** Sets the picked image as the chat's photo (target 0) through the chat avatar upload. */
internal fun updateChatPhoto(context: Context, viewModel: ChatViewModel, target: MutableIntState, showPicker: MutableState<Boolean>, uris: Any?) {
    showPicker.value = false
    val uri = (uris as? List<*>)?.firstOrNull() as? Uri ?: return
    val chatId = viewModel.chatId
    if (chatId <= 0) return
    CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
        val file = app.media.FileUtils.copyUriToTempFile(context, uri, "chat_avatar") { "jpg" } ?: return@launch
        app.chat.ui2.uploadChatAvatar(context, chatId, file, mutableStateOf(0))
        target.intValue = 0
    }
}

// ── Composer ─────────────────────────────────────────────────────────────────────────────────

/** Drops the reply or edit in progress; leaving an edit also clears the edited text. */
internal fun cancelReplyOrEdit(onTextChange: (String) -> Unit, editingMessage: MutableState<Message?>, replyToMessage: MutableState<Message?>) {
    if (editingMessage.value != null) onTextChange("")
    editingMessage.value = null
    replyToMessage.value = null
}

/** Typing goes to the draft and to the view model (typing indicator). */
internal fun onDraftInput(viewModel: ChatViewModel, draftText: MutableState<String>, text: String) {
    draftText.value = text
    viewModel.onComposerTextChanged(text)
}

/** Sends the draft as a new message, a reply or an edit (ChatComposerAction case 1). */
internal fun sendDraft(
    viewModel: ChatViewModel,
    onTextChange: (String) -> Unit,
    context: Context,
    draftText: MutableState<String>,
    emojiRecentsVersion: MutableIntState,
    editingMessage: MutableState<Message?>,
    replyToMessage: MutableState<Message?>,
) {
    @Suppress("UNCHECKED_CAST")
    ChatComposerAction(viewModel, onTextChange, context, draftText as MutableState<Any?>, emojiRecentsVersion, editingMessage as MutableState<Any?>, replyToMessage as MutableState<Any?>).invoke()
}

internal fun insertEmoji(onTextChange: (String) -> Unit, draftText: MutableState<String>, emoji: EmojiItem) {
    onTextChange(draftText.value + emoji.unicode)
}

/** Removes the last character, keeping surrogate pairs and emoji sequences whole. */
internal fun deleteLastSymbol(onTextChange: (String) -> Unit, viewModel: ChatViewModel, draftText: MutableState<String>) {
    val text = draftText.value
    if (text.isEmpty()) return
    val it = java.text.BreakIterator.getCharacterInstance()
    it.setText(text)
    val end = it.last()
    val start = it.previous().coerceAtLeast(0)
    onTextChange(text.removeRange(start, end))
}

@Composable
internal fun ComposerModeIcon(state: ComposerIconState, contentColor: Color, secondaryColor: Color) {
    Text(
        if (state == ComposerIconState.EMOJI_ACTIVE) "⌨" else "☺",
        color = if (state == ComposerIconState.IDLE) secondaryColor else contentColor,
        fontSize = 22.sp,
    )
}

/**
 * Switches between the keyboard and the emoji panel. The panel takes the keyboard's height; while
 * the keyboard comes back the space is held so the composer does not jump.
 */
internal fun toggleEmojiPanel(
    isEmojiPanelOpen: Boolean,
    controller: KeyboardFocusHelper,
    keyboardHeightPx: Int,
    density: Density,
    isKeyboardOpen: Boolean,
    listState: LazyListState,
    pendingKeyboardSwitch: MutableState<Boolean>,
    isSwitchingPanels: MutableState<Boolean>,
    suppressImeAnimation: MutableState<Boolean>,
    lastKeyboardHeight: MutableState<Dp>,
    panelHeightOverride: MutableState<Dp?>,
) {
    if (isEmojiPanelOpen) {
        panelHeightOverride.value = lastKeyboardHeight.value
        pendingKeyboardSwitch.value = true
        suppressImeAnimation.value = false
        controller.requestFocusAndShowKeyboard()
    } else {
        if (isKeyboardOpen) lastKeyboardHeight.value = with(density) { keyboardHeightPx.toDp() }
        isSwitchingPanels.value = isKeyboardOpen
        pendingKeyboardSwitch.value = false
        panelHeightOverride.value = null
        suppressImeAnimation.value = true
        controller.view?.let { view -> controller.findInputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0) }
    }
}

/** Focusing the field while the emoji panel is open switches back to the keyboard. */
internal fun onComposerFocusChanged(
    suppressImeAnimation: MutableState<Boolean>,
    pendingKeyboardSwitch: MutableState<Boolean>,
    lastKeyboardHeight: MutableState<Dp>,
    panelHeightOverride: MutableState<Dp?>,
    isSwitchingPanels: MutableState<Boolean>,
    focused: Boolean,
) {
    if (focused && suppressImeAnimation.value) {
        panelHeightOverride.value = lastKeyboardHeight.value
        pendingKeyboardSwitch.value = true
        suppressImeAnimation.value = false
        isSwitchingPanels.value = false
    }
}

/**
 * Runs after the emoji panel composes: once the keyboard has gone the switch is over; a keyboard
 * that arrived after a switch back releases the held space.
 */
internal fun syncEmojiPanelState(
    isEmojiPanelOpen: Boolean,
    isKeyboardOpen: Boolean,
    keyboardHeightPx: Int,
    listState: LazyListState,
    pendingKeyboardSwitch: MutableState<Boolean>,
    isSwitchingPanels: MutableState<Boolean>,
    suppressImeAnimation: MutableState<Boolean>,
) {
    if (isEmojiPanelOpen && !isKeyboardOpen) isSwitchingPanels.value = false
    if (pendingKeyboardSwitch.value && isKeyboardOpen) pendingKeyboardSwitch.value = false
}

internal fun toggleRecordMode(context: Context, isVideoMode: MutableState<Boolean>) = app.ui.PrefToggleAction(context, isVideoMode, 1)()

/** The recorder's UI state changes: it is shown in the HUD and reported to the chat as activity. */
internal fun onRecordingFinished(viewModel: ChatViewModel, recording: MutableState<VoiceRecordingUiState>, isVideoMode: MutableState<Boolean>, state: VoiceRecordingUiState) {
    @Suppress("UNCHECKED_CAST")
    ChatActionHandler(viewModel, recording as MutableState<Any>, isVideoMode as MutableState<Any>).invoke(state)
}

/**
 * Uploads a finished recording: a round video note through RoundVideoUploader, a voice
 * note by storing the file and posting it to the chat as a "voice" message.
 */
internal fun sendRecording(
    scope: CoroutineScope,
    viewModel: ChatViewModel,
    context: Context,
    replyToMessage: MutableState<Message?>,
    snackbarHostState: SnackbarHostState,
    bytes: ByteArray,
    isVideo: Boolean,
    path: String,
) {
    val file = File(path).takeIf { it.isFile && it.length() > 0 }
        ?: File(context.cacheDir, if (isVideo) "round_${System.currentTimeMillis()}.mp4" else "voice_${System.currentTimeMillis()}.m4a").also { it.writeBytes(bytes) }
    if (isVideo) {
        // Round videos are compressed to the round-video quality, then sent as a reply to the quoted message.
        scope.launch { RoundVideoUploader(context, file, viewModel, replyToMessage, scope, snackbarHostState).run() }
        return
    }
    val replyTo = replyToMessage.value?.id
    replyToMessage.value = null
    val done: (Boolean, String?) -> Unit = { ok, error ->
        if (!ok) scope.launch { snackbarHostState.showSnackbar(error ?: context.getString(R.string.chat_forward_failed)) }
    }
    val token = TokenManager(context).getToken() ?: return
    val chatId = viewModel.chatId
    scope.launch {
        val api = RetrofitClient.getInstance()
        val result = runCatching {
            val part = okhttp3.MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("audio/mp4".toMediaType()))
            val url = api.uploadMediaFile("Bearer $token", part).body()?.url ?: return@runCatching false
            api.createMediaMessage(
                "Bearer $token",
                mapOf("chatId" to chatId, "mediaUrl" to url, "messageType" to "voice", "replyToMessageId" to replyTo, "content" to null),
            ).isSuccessful
        }
        done(result.getOrDefault(false), result.exceptionOrNull()?.message)
    }
}

// ── Attachments ──────────────────────────────────────────────────────────────────────────────

internal fun openGallery(appendToAttachments: MutableState<Boolean>, galleryIncludeVideos: MutableState<Boolean>, showGallery: MutableState<Boolean>) {
    appendToAttachments.value = false
    galleryIncludeVideos.value = true
    showGallery.value = true
}

internal fun closeGallery(showGallery: MutableState<Boolean>, appendToAttachments: MutableState<Boolean>) {
    showGallery.value = false
    appendToAttachments.value = false
}

private fun isVideoUri(context: Context, uri: Uri): Boolean =
    context.contentResolver.getType(uri)?.startsWith("video") == true || uri.toString().endsWith(".mp4", true)

/** Picked media go to the preview: one video opens the video preview, images the image preview. */
internal fun onGalleryPicked(
    scope: CoroutineScope,
    context: Context,
    editingMessage: MutableState<Message?>,
    draftText: MutableState<String>,
    pendingCameraUri: MutableState<Uri?>,
    attachmentCaption: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    mediaBaseUrl: String,
    appendToAttachments: MutableState<Boolean>,
    selectedAttachments: MutableState<List<Uri>>,
    showGallery: MutableState<Boolean>,
    uris: Any?,
) {
    val picked = (uris as? List<*>)?.filterIsInstance<Uri>().orEmpty()
    val append = appendToAttachments.value
    closeGallery(showGallery, appendToAttachments)
    if (picked.isEmpty()) return
    val caption = if (editingMessage.value == null) draftText.value.trim() else ""
    if (!append && picked.size == 1 && isVideoUri(context, picked[0])) {
        pendingCameraUri.value = picked[0]
        attachmentCaption.value = caption
        return
    }
    val images = picked.filter { !isVideoUri(context, it) }
    if (append) {
        selectedAttachments.value = (selectedAttachments.value + images).distinct().take(10)
    } else {
        selectedAttachments.value = images.take(10)
        attachmentCaption.value = caption
    }
}

/** Keyboard content: stickers and GIFs go out at once (ImageUploadCoroutine), other images join the attachment preview, a video opens its preview. */
internal fun handleComposerContent(
    context: Context,
    scope: CoroutineScope,
    replyToMessage: MutableState<Message?>,
    viewModel: ChatViewModel,
    snackbarHostState: SnackbarHostState,
    editingMessage: MutableState<Message?>,
    draftText: MutableState<String>,
    pendingCameraUri: MutableState<Uri?>,
    attachmentCaption: MutableState<String>,
    mediaBaseUrl: String,
    appendToAttachments: MutableState<Boolean>,
    selectedAttachments: MutableState<List<Uri>>,
    showGallery: MutableState<Boolean>,
    uri: Any,
    mimeType: Any,
) {
    if (editingMessage.value != null) return
    val contentUri = uri as? Uri ?: Uri.parse(uri.toString())
    if (mimeType.toString().startsWith("video")) {
        pendingCameraUri.value = contentUri
    } else if (mimeType == "image/webp" || mimeType == "image/gif") {
        val pending = replyToMessage.value?.id
        scope.launch { ImageUploadCoroutine(viewModel, pending, context, contentUri, scope, snackbarHostState, replyToMessage).upload() }
    } else {
        selectedAttachments.value = (selectedAttachments.value + contentUri).take(10)
        if (attachmentCaption.value.isEmpty()) attachmentCaption.value = draftText.value.trim()
    }
}

/** Applies a crop to attachment [index]: the cropped image is written to the cache and replaces it. */
internal fun replaceAttachment(context: Context, selectedAttachments: MutableState<List<Uri>>, index: Int, crop: CropRequest) {
    val list = selectedAttachments.value
    val source = list.getOrNull(index) ?: return
    val bitmap = context.contentResolver.openInputStream(source)?.use { android.graphics.BitmapFactory.decodeStream(it) } ?: return
    val sx = bitmap.width / crop.fittedImageWidthPx.coerceAtLeast(1f)
    val sy = bitmap.height / crop.fittedImageHeightPx.coerceAtLeast(1f)
    val left = ((crop.cropRect.left - (crop.containerWidthPx - crop.fittedImageWidthPx) / 2f) * sx).toInt().coerceIn(0, bitmap.width - 1)
    val top = ((crop.cropRect.top - (crop.containerHeightPx - crop.fittedImageHeightPx) / 2f) * sy).toInt().coerceIn(0, bitmap.height - 1)
    val width = (crop.cropRect.width * sx).toInt().coerceIn(1, bitmap.width - left)
    val height = (crop.cropRect.height * sy).toInt().coerceIn(1, bitmap.height - top)
    val cropped = android.graphics.Bitmap.createBitmap(bitmap, left, top, width, height, android.graphics.Matrix().apply { if (crop.flipHorizontal) postScale(-1f, 1f); postRotate(crop.rotationDegrees) }, true)
    val out = File(context.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
    out.outputStream().use { cropped.compress(android.graphics.Bitmap.CompressFormat.JPEG, 92, it) }
    selectedAttachments.value = list.toMutableList().also { it[index] = Uri.fromFile(out) }
}

internal fun addMoreAttachments(
    scope: CoroutineScope,
    selectedAttachments: MutableState<List<Uri>>,
    snackbarHostState: SnackbarHostState,
    appendToAttachments: MutableState<Boolean>,
    galleryIncludeVideos: MutableState<Boolean>,
    showGallery: MutableState<Boolean>,
) {
    if (selectedAttachments.value.size >= 10) return
    appendToAttachments.value = true
    galleryIncludeVideos.value = false
    showGallery.value = true
}

internal fun removeAttachment(selectedAttachments: MutableState<List<Uri>>, attachmentCaption: MutableState<String>, index: Int) {
    val list = selectedAttachments.value
    if (index !in list.indices) return
    selectedAttachments.value = list.toMutableList().also { it.removeAt(index) }
    if (selectedAttachments.value.isEmpty()) attachmentCaption.value = ""
}

internal fun moveAttachment(selectedAttachments: MutableState<List<Uri>>, from: Int, to: Int) {
    val list = selectedAttachments.value.toMutableList()
    if (from !in list.indices || to !in list.indices) return
    list.add(to, list.removeAt(from))
    selectedAttachments.value = list
}

internal fun clearAttachments(selectedAttachments: MutableState<List<Uri>>, attachmentCaption: MutableState<String>) {
    selectedAttachments.value = emptyList()
    attachmentCaption.value = ""
}

/** Uploads the previewed images with their caption (ChatComposerAction case 2). */
internal fun sendAttachments(
    snackbarHostState: SnackbarHostState,
    selectedAttachments: MutableState<List<Uri>>,
    attachmentCaption: MutableState<String>,
    replyToMessage: MutableState<Message?>,
    scope: CoroutineScope,
    context: Context,
    viewModel: ChatViewModel,
) {
    @Suppress("UNCHECKED_CAST")
    ChatComposerAction(snackbarHostState, selectedAttachments as MutableState<Any?>, attachmentCaption as MutableState<Any?>, replyToMessage as MutableState<Any?>, scope, context, viewModel).invoke()
    attachmentCaption.value = ""
}

internal fun discardCameraCapture(pendingCameraUri: MutableState<Uri?>, attachmentCaption: MutableState<String>) {
    pendingCameraUri.value = null
    attachmentCaption.value = ""
}

/**
 * Sends the previewed video through the first commit's SendMediaAction: prepared (trimmed, and
 * re-encoded when [compress] is asked for) and then uploaded with its caption and reply target.
 * A negative [trimEndMs] is the whole clip.
 */
internal fun sendCameraCapture(
    snackbarHostState: SnackbarHostState,
    pendingCameraUri: MutableState<Uri?>,
    attachmentCaption: MutableState<String>,
    replyToMessage: MutableState<Message?>,
    scope: CoroutineScope,
    context: Context,
    viewModel: ChatViewModel,
    trimStartMs: Long,
    trimEndMs: Long,
    compress: Boolean,
) {
    SendMediaAction(snackbarHostState, pendingCameraUri, attachmentCaption, replyToMessage, scope, context, viewModel)
        .invoke(null, compress, trimStartMs, trimEndMs.takeIf { it >= 0 })
}

// ── Context menu, selection, forwarding, reports ─────────────────────────────────────────────

@Composable
internal fun MessageMenuScrim(menuMessageBounds: MutableState<Rect?>, contextMenuMessage: MutableState<Message?>, menuClosing: MutableState<Boolean>) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.35f))
            .clickable { menuClosing.value = true },
    )
}

/** The long-press menu: quick reactions, then the actions the message allows. */
@Composable
internal fun MessageContextMenu(
    isOwnMessage: Boolean,
    menuClosing: MutableState<Boolean>,
    contextMenuMessage: MutableState<Message?>,
    message: Message,
    pinnedMessage: State<Message?>,
    viewModel: ChatViewModel,
    context: Context,
    scope: CoroutineScope,
    selectedMessageIds: MutableState<Set<Int>>,
    selectionMode: MutableState<Boolean>,
    clipboard: ClipboardManager,
    copiedText: String,
    isChannel: Boolean,
    editingMessage: MutableState<Message?>,
    replyToMessage: MutableState<Message?>,
    forwardMessage: MutableState<Message?>,
    showForwardDialog: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    onTextChange: (String) -> Unit,
    reportMessage: MutableState<Message?>,
    onSaveMedia: (String) -> Unit,
) {
    val close = { menuClosing.value = true }
    Surface(modifier = Modifier.width(220.dp), shape = RoundedCornerShape(16.dp), tonalElevation = 6.dp, shadowElevation = 8.dp) {
        Column(modifier = Modifier.padding(vertical = 6.dp)) {
            // The first commit's quick bar (ReactionEmojis.list), scrolled sideways where the menu is narrower.
            app.chat.ui2.ReactionQuickPicker(true, { emoji ->
                viewModel.toggleReaction(message.id, emoji)
                close()
            }, Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 4.dp))
            @Composable
            fun item(label: String, action: () -> Unit) {
                Text(label, modifier = Modifier.fillMaxWidth().clickable { action(); close() }.padding(horizontal = 16.dp, vertical = 10.dp))
            }
            val pending = message.id <= 0
            if (!pending && (!isChannel || isOwnMessage)) item(stringResource(R.string.message_reply)) {
                editingMessage.value = null
                replyToMessage.value = message
            }
            if (!message.content.isNullOrEmpty()) item(stringResource(R.string.message_copy)) {
                clipboard.setText(AnnotatedString(message.content))
                scope.launch { snackbarHostState.showSnackbar(copiedText) }
            }
            // Saving is offered for a message with media; each of its files goes to the download manager.
            if (!pending && (message.media_url != null || !message.media_urls.isNullOrEmpty())) item(stringResource(R.string.chat_save)) {
                (message.media_urls?.takeIf { it.isNotEmpty() } ?: listOfNotNull(message.media_url)).forEach(onSaveMedia)
            }
            if (!pending && isOwnMessage && !message.content.isNullOrEmpty()) item(stringResource(R.string.message_edit)) {
                replyToMessage.value = null
                editingMessage.value = message
                onTextChange(message.content)
            }
            if (!pending) {
                val pinned = pinnedMessage.value?.id == message.id
                item(stringResource(if (pinned) R.string.chat_unpin else R.string.message_pin)) {
                    if (pinned) viewModel.unpinMessage() else viewModel.pinMessage(message.id)
                }
                item(stringResource(R.string.message_forward)) {
                    forwardMessage.value = message
                    showForwardDialog.value = true
                }
                item(stringResource(R.string.hz_action_select)) {
                    selectionMode.value = true
                }
            }
            item(stringResource(R.string.message_delete)) { selectedMessageIds.value = setOf(message.id) }
            if (!pending && !isOwnMessage) item(stringResource(R.string.action_report)) { reportMessage.value = message }
        }
    }
}

/** Reports the message's sender with the chosen reason. */
internal fun submitReport(
    message: Message,
    scope: CoroutineScope,
    reportMessage: MutableState<Message?>,
    tokenManager: TokenManager,
    snackbarHostState: SnackbarHostState,
    sentText: String,
    failedText: String,
    reason: String,
) {
    reportMessage.value = null
    scope.launch {
        val ok = runCatching {
            RetrofitClient.getInstance().reportUser(
                "Bearer ${tokenManager.getToken()}",
                message.sender_id,
                mapOf("reason" to reason, "messageId" to message.id, "chatId" to message.chat_id),
            ).isSuccessful
        }.getOrDefault(false)
        snackbarHostState.showSnackbar(if (ok) sentText else failedText)
    }
}

/** Deletes the chosen messages for me or for everyone, then leaves selection mode. */
internal fun deleteSelectedMessages(selectedIds: MutableState<Set<Int>>, viewModel: ChatViewModel, selectionMode: MutableState<Boolean>, forEveryone: Boolean) {
    for (id in selectedIds.value) viewModel.deleteMessage(id, forEveryone)
    selectedIds.value = emptySet()
    selectionMode.value = false
}

@Composable
internal fun SelectionTopBar(barColor: Color, selectionMode: MutableState<Boolean>, barColors: TopAppBarColors) {
    Row(
        modifier = Modifier.fillMaxWidth().background(barColor)
            .padding(WindowInsets.statusBars.asPaddingValues()).padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextButton(onClick = { selectionMode.value = false }) { Text(stringResource(R.string.chat_select_close), color = barColors.titleContentColor) }
    }
}

/** Selection actions: forward the chosen messages, or delete them. */
@Composable
internal fun SelectionBottomBar(
    barColor: Color,
    selectionMode: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    selectedMessageIds: MutableState<Set<Int>>,
    messages: State<List<Message>>,
    forwardSelection: MutableState<List<Message>>,
    forwardMessage: MutableState<Message?>,
    showForwardDialog: MutableState<Boolean>,
    barColors: TopAppBarColors,
    snackbarHostState: SnackbarHostState,
) {
    Row(
        modifier = Modifier.fillMaxWidth().background(barColor)
            .padding(WindowInsets.navigationBars.asPaddingValues()).padding(8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        TextButton(onClick = {
            val chosen = forwardSelection.value
            if (chosen.isNotEmpty()) {
                forwardMessage.value = chosen.first()
                showForwardDialog.value = true
            }
        }) { Text(stringResource(R.string.message_forward)) }
        TextButton(onClick = {
            val chosen = forwardSelection.value
            if (chosen.isNotEmpty()) selectedMessageIds.value = chosen.mapTo(LinkedHashSet()) { it.id }
        }) { Text(stringResource(R.string.message_delete)) }
    }
}

/**
 * Forwards the chosen messages (or the one from the menu) to [chatId]: each is posted there with
 * its text and media, marked as forwarded from its sender; selection mode ends.
 */
internal fun forwardToChat(
    forwardSelection: MutableState<List<Message>>,
    forwardMessage: MutableState<Message?>,
    viewModel: ChatViewModel,
    showForwardDialog: MutableState<Boolean>,
    chatId: String,
    context: Context,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    selectionMode: MutableState<Boolean>,
) {
    val target = chatId.toIntOrNull()
    val toSend = forwardSelection.value.ifEmpty { listOfNotNull(forwardMessage.value) }
    showForwardDialog.value = false
    selectionMode.value = false
    forwardSelection.value = emptyList()
    forwardMessage.value = null
    if (target == null || toSend.isEmpty()) return
    val token = TokenManager(context).getToken() ?: return
    scope.launch {
        var ok = true
        for (message in toSend.sortedBy { it.id }) {
            ok = ok && runCatching {
                RetrofitClient.getInstance().createMediaMessage(
                    "Bearer $token",
                    mapOf(
                        "chatId" to target,
                        "content" to message.content,
                        "mediaUrl" to message.media_url,
                        "mediaUrls" to message.media_urls,
                        "messageType" to message.message_type,
                        "forwardFromUserId" to (message.forward_from_user_id ?: message.sender_id),
                    ),
                ).isSuccessful
            }.getOrDefault(false)
        }
        snackbarHostState.showSnackbar(context.getString(if (ok) R.string.chat_forwarded else R.string.chat_forward_failed))
    }
}

// ── Header ───────────────────────────────────────────────────────────────────────────────────

/**
 * The chat's top bar: the title, status and actions, or, while [searching], the in-chat search
 * with its match counter; moving between matches loads and jumps to the message.
 */
@Composable
internal fun ChatHeaderContent(
    searching: Boolean,
    isChannel: Boolean,
    searchQuery: MutableState<String>,
    searchResultIndex: MutableIntState,
    barColors: TopAppBarColors,
    onBack: () -> Unit,
    searchResults: State<List<Message>>,
    chatTitle: String,
    chatSubtitle: String,
    isGroup: Boolean,
    isSavedMessages: Boolean,
    peerUserId: Int?,
    isPeerOnline: Boolean,
    composerController: KeyboardFocusHelper,
    onHeaderClick: () -> Unit,
    focusManager: androidx.compose.ui.focus.FocusManager,
    layers: LayerList,
    viewModel: ChatViewModel,
    isSearchActive: MutableState<Boolean>,
    tokenManager: TokenManager,
    onOpenUser: (Int) -> Unit,
    hapticFeedback: androidx.compose.ui.hapticfeedback.HapticFeedback,
    showChatMenu: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    typingUsers: State<List<String>>,
    peerStatus: State<String?>,
    showPhotoPicker: MutableState<Boolean>,
    photoPickerTarget: MutableIntState,
) {
    if (searching) {
        val results = searchResults.value
        val closeSearch = {
            focusManager.clearFocus()
            isSearchActive.value = false
            searchQuery.value = ""
            searchResultIndex.intValue = 0
            viewModel.clearSearch()
        }
        // Results come newest first; the counter shows the current one 1-based.
        val jumpTo = { index: Int ->
            if (results.isNotEmpty()) {
                val clamped = index.coerceIn(0, results.size - 1)
                searchResultIndex.intValue = clamped
                val messageId = results[clamped].id
                scope.launch {
                    if (viewModel.ensureMessageLoaded(messageId)) viewModel.navigateToTarget(TimelineNavigationTarget.SearchResult(messageId))
                }
            }
        }
        LaunchedEffect(results) { if (results.isNotEmpty()) jumpTo(0) }
        app.chat.ui2.ChatSearchBar(
            query = searchQuery.value,
            active = true,
            onQueryChange = { query ->
                searchQuery.value = query
                searchResultIndex.intValue = 0
                viewModel.searchInChat(query)
            },
            matchCount = results.size,
            currentIndex = searchResultIndex.intValue,  // zero-based: the bar shows it plus one
            barBg = barColors.containerColor,
            contentColor = barColors.titleContentColor,
            subColor = barColors.actionIconContentColor,
            hazeState = null,
            onClose = closeSearch,
            onPrev = { jumpTo(searchResultIndex.intValue + 1) },
            onNext = { jumpTo(searchResultIndex.intValue - 1) },
        )
    } else {
        val activities = viewModel.peerActivities.values
        app.chat.ui2.ChatHeader(
            chatTitle = chatTitle,
            chatAvatarUrl = null,
            isTyping = typingUsers.value.isNotEmpty(),
            isRecordingVoice = activities.any { it == "recording_voice" },
            isSelfChat = isSavedMessages,
            typingCount = typingUsers.value.size.takeIf { isGroup || isChannel },
            // the bar words a one-to-one peer's activity ("typing", "recording_voice") itself; a group shows its members or typers
            status = if (isGroup || isChannel) chatSubtitle.ifEmpty { null } else activities.firstOrNull(),
            isOnline = isPeerOnline,
            lastSeen = viewModel.peerLastSeen,  // the raw instant: the bar words it ("recently" within five minutes)
            backgroundColor = barColors.containerColor,
            contentColor = barColors.titleContentColor,
            subtitleColor = barColors.actionIconContentColor,
            hazeState = null,
            onBack = onBack,
            onTitleClick = onHeaderClick,
            onAvatarClick = onHeaderClick,
            onSearchClick = { isSearchActive.value = true },
            onMenuClick = { showChatMenu.value = !showChatMenu.value },
        )
        if (showChatMenu.value) ChatHeaderMenu(viewModel, isGroup || isChannel, tokenManager, context, scope, showChatMenu, showPhotoPicker, photoPickerTarget)
    }
}

/**
 * The header's ⋮ menu: the owner of a group or channel sets a new chat photo (the gallery picker,
 * target 0); any chat but the self chat is muted or unmuted. The chat info is loaded on opening.
 */
@Composable
internal fun ChatHeaderMenu(
    viewModel: ChatViewModel,
    isGroupOrChannel: Boolean,
    tokenManager: TokenManager,
    context: Context,
    scope: CoroutineScope,
    showChatMenu: MutableState<Boolean>,
    showPhotoPicker: MutableState<Boolean>,
    photoPickerTarget: MutableIntState,
) {
    val chatId = viewModel.chatId
    val info = remember(chatId) { mutableStateOf<com.dranevio.messenger.network.ChatInfo?>(null) }
    val muted = remember(chatId) { mutableStateOf(com.dranevio.messenger.network.ChatMuteSync.current(chatId) ?: false) }
    LaunchedEffect(chatId) { app.chat.ui2.ChatLoader(chatId, context, info, muted, mutableStateOf(true), mutableStateOf(emptyList()))() }
    val isOwner = info.value?.owner_id != null && info.value?.owner_id == tokenManager.currentUserId
    val close = { showChatMenu.value = false }
    val items = buildList {
        if (isGroupOrChannel && isOwner) add(app.ui.MenuItem(stringResource(R.string.chat_change_photo), ChatMenuIcons.photoIcon()) {
            close()
            photoPickerTarget.intValue = 0
            showPhotoPicker.value = true
        })
        if (!viewModel.isSelf) add(app.ui.MenuItem(stringResource(if (muted.value) R.string.unmute else R.string.mute),
            if (muted.value) ChatMenuIcons.unmuteIcon() else ChatMenuIcons.muteIcon()) {
            close()
            app.chat.ui2.ToggleMuteAction(chatId, context, scope, muted)()
        })
    }
    if (items.isEmpty()) return
    // Under the bar, at its right end.
    val below = object : androidx.compose.ui.window.PopupPositionProvider {
        override fun calculatePosition(anchorBounds: androidx.compose.ui.unit.IntRect, windowSize: androidx.compose.ui.unit.IntSize, layoutDirection: androidx.compose.ui.unit.LayoutDirection, popupContentSize: androidx.compose.ui.unit.IntSize) =
            androidx.compose.ui.unit.IntOffset(anchorBounds.right - popupContentSize.width, anchorBounds.bottom)
    }
    androidx.compose.ui.window.Popup(popupPositionProvider = below, onDismissRequest = close, properties = androidx.compose.ui.window.PopupProperties(focusable = true)) {
        app.ui.DranevioActionMenu(items = items)
    }
}

// ── Message list ─────────────────────────────────────────────────────────────────────────────

/**
 * The timeline rows (newest first, the list is reversed): messages, date chips and service
 * lines. A long press opens the message menu at the press point; in selection mode a tap picks
 * the message instead.
 */
internal fun androidx.compose.foundation.lazy.LazyListScope.chatTimeline(
    timelineItems: State<List<Any>>,
    viewModel: ChatViewModel,
    isGroup: Boolean,
    isChannel: Boolean,
    appearance: ChatAppearance,
    initialBatchSeen: MutableState<Boolean>,
    appearedIds: SnapshotStateMap,
    isHistoryLoaded: State<Boolean>,
    seenMessageIds: SnapshotStateMap,
    bubbleMaxWidth: Dp,
    avatarSize: Dp,
    isSelectionMode: Boolean,
    selectionMode: MutableState<Boolean>,
    currentUsername: String,
    highlightedMessageId: MutableState<Int?>,
    swipedMessageId: MutableState<Int?>,
    layers: LayerList,
    tokenManager: TokenManager,
    onOpenUser: (Int) -> Unit,
    scope: CoroutineScope,
    messageTextStyle: TextStyle,
    highlightIndex: MutableIntState,
    contextMenuMessage: MutableState<Message?>,
    menuClosing: MutableState<Boolean>,
    listDragActive: MutableState<Boolean>,
    menuAnchor: MutableState<DpOffset>,
    replyToMessage: MutableState<Message?>,
    imageViewer: MutableState<widgets.ImageViewerRequest?>,
    videoViewer: MutableState<widgets.VideoViewerRequest?>,
    snackbarHostState: SnackbarHostState,
    menuMessageBounds: MutableState<Rect?>,
    selection: MutableState<List<Message>>,
) {
    val items = timelineItems.value
    items(
        count = items.size,
        key = { index ->
            when (val row = items[index]) {
                is app.chat.ui2.MessageRow -> row.subtitle()
                is app.chat.ui2.DateHeader -> "date-${row.date}"
                is app.chat.ui2.ServiceRow -> "service-${row.message.id}"
                else -> "row-$index"
            }
        },
    ) { index ->
        when (val row = items[index]) {
            is app.chat.ui2.MessageRow -> MessageTimelineRow(
                row.message, viewModel, isGroup, isChannel, bubbleMaxWidth, messageTextStyle,
                highlightIndex.intValue == row.message.id, isSelectionMode, contextMenuMessage, menuAnchor, onOpenUser, selection, imageViewer,
                videoViewer, row.uiModel.media, layers, tokenManager, replyToMessage,
            )
            is app.chat.ui2.DateHeader -> app.chat.ui2.ChatDateHeader(row.date)
            is app.chat.ui2.ServiceRow -> app.chat.ui2.ChatServiceMessage(row.message.content.orEmpty())
        }
    }
    // History paging: the list is reversed, so this last item sits above the oldest row; when it
    // is composed the page before it is asked for, until the oldest page is in.
    if (!isHistoryLoaded.value && items.isNotEmpty()) {
        item(key = "history-end") {
            LaunchedEffect(items.size) { viewModel.loadOlder() }
        }
    }
}

@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
private fun MessageTimelineRow(
    message: Message,
    viewModel: ChatViewModel,
    isGroup: Boolean,
    isChannel: Boolean,
    bubbleMaxWidth: Dp,
    textStyle: TextStyle,
    highlighted: Boolean,
    isSelectionMode: Boolean,
    contextMenuMessage: MutableState<Message?>,
    menuAnchor: MutableState<DpOffset>,
    onOpenUser: (Int) -> Unit,
    selection: MutableState<List<Message>>,
    imageViewer: MutableState<widgets.ImageViewerRequest?>,
    videoViewer: MutableState<widgets.VideoViewerRequest?>,
    media: app.chat.ui2.MediaDisplayModel?,
    layers: LayerList,
    tokenManager: TokenManager,
    replyToMessage: MutableState<Message?>,
) {
    val own = message.sender_id == viewModel.currentUserId
    val selected = isSelectionMode && selection.value.any { it.id == message.id }
    // The first commit's swipe to reply (MessageSendCoroutine): drag the bubble left past 56 px and let go.
    val swipe = remember { mutableFloatStateOf(0f) }
    val haptic = LocalHapticFeedback.current
    val swipeToReply = if (!isSelectionMode && message.id > 0 && (!isChannel || own))
        Modifier.pointerInput(message.id) { MessageSendCoroutine(haptic, { replyToMessage.value = message }, swipe)(this) } else Modifier
    val colors = MaterialTheme.colorScheme
    val density = LocalDensity.current
    val anchor = remember { mutableStateOf(DpOffset.Zero) }
    // In selection mode a tap picks or drops the message (the selection bars act on them).
    val toggleSelected = { if (isSelectionMode) selection.value = if (selected) selection.value.filter { it.id != message.id } else selection.value + message }
    val openMenu = {
        menuAnchor.value = anchor.value
        contextMenuMessage.value = message
    }
    Box(
        modifier = Modifier.fillMaxWidth()
            .background(if (highlighted || selected) colors.primary.copy(alpha = 0.12f) else Color.Transparent)
            .padding(horizontal = 8.dp, vertical = 2.dp)
            .onGloballyPositioned { coordinates ->
                // The menu anchor is kept in pixels, as the menu placement reads it.
                val position = coordinates.positionInRoot()
                anchor.value = DpOffset((position.x + coordinates.size.width / 2f).dp, position.y.dp)
            },
        contentAlignment = if (own && !isChannel) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Surface(
            modifier = Modifier.offset { androidx.compose.ui.unit.IntOffset(swipe.floatValue.roundToInt(), 0) }.then(swipeToReply).widthIn(max = bubbleMaxWidth)
                .combinedClickable(onClick = toggleSelected, onLongClick = openMenu),
            shape = RoundedCornerShape(16.dp),
            color = if (own && !isChannel) colors.primaryContainer else colors.surfaceVariant,
        ) {
            Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                if (isGroup && !own) {
                    Text(message.sender_display_name ?: message.sender_name ?: "", color = colors.primary, fontSize = 13.sp,
                        modifier = Modifier.clickable(onClick = MessageSenderAction(message, layers, tokenManager, viewModel, onOpenUser, false, false, 0)))
                }
                message.forward_from_name?.let { Text("↪ $it", fontSize = 12.sp, color = colors.onSurfaceVariant,
                    modifier = Modifier.clickable(onClick = MessageSenderAction(message, layers, tokenManager, viewModel, onOpenUser, false, false, 1))) }
                if (message.reply_to_message_id != null) {
                    app.chat.ui2.MessageReplyPreview(message.reply_to_sender_name ?: "", message.reply_to_content, message.reply_to_media_url != null,
                        own && !isChannel, modifier = Modifier.padding(bottom = 4.dp).clickable { AroundMessageNavigator(viewModel)(message.reply_to_message_id) })
                }
                if (media != null) MessageMedia(message, media, own, imageViewer, videoViewer, toggleSelected.takeIf { isSelectionMode }, openMenu)
                if (!message.content.isNullOrEmpty()) {
                    val dark = androidx.compose.foundation.isSystemInDarkTheme()
                    val revealed = remember { mutableStateOf(emptySet<Int>()) }
                    val formatted = remember(message.content, dark, colors.primary, revealed.value) { app.chat.ui2.buildFormattedText(message.content, colors.primary, dark, revealed.value) }
                    val layout = remember { mutableStateOf<androidx.compose.ui.text.TextLayoutResult?>(null) }
                    val uriHandler = androidx.compose.ui.platform.LocalUriHandler.current
                    val context = LocalContext.current
                    val scope = rememberCoroutineScope()
                    // A tap on @name opens that user's profile, looked up by the username.
                    val onMention: (String) -> Unit = { username ->
                        scope.launch {
                            runCatching { DranevioServer.getUserByUsername(tokenManager, username) }.getOrNull()
                                ?.let { showProfileContent(it.id, onOpenUser, layers, viewModel, tokenManager) }
                        }
                    }
                    // The text's taps: a link opens, a spoiler shows, a mention opens the profile (LinkClickHandler); any
                    // other tap and a long press act as on the bubble.
                    Text(formatted, style = textStyle, inlineContent = remember(message.content) { inlineEmojis(message.content, context) }, onTextLayout = { layout.value = it },
                        modifier = Modifier.pointerInput(message, formatted, isSelectionMode, selected) {
                            if (own) app.chat.ui2.refreshCoroutine(this, haptic, { openMenu() }, intArrayOf(0, 0), { toggleSelected() }, layout, formatted, uriHandler, revealed, onMention)
                            else app.chat.ui2.prefetchCoroutine(this, haptic, { openMenu() }, intArrayOf(0, 0), { toggleSelected() }, layout, formatted, uriHandler, revealed, onMention)
                        })
                    remember(message.content) { app.chat.ui2.parseLinkPreview(message.content) }?.let { link ->
                        app.chat.ui2.LinkPreviewCard(link, dark, colors.primary, Modifier.padding(top = 4.dp).clickable { uriHandler.openUri(link.url) })
                    }
                }
                app.chat.ui2.ReactionRow(message.reactions.orEmpty(), onAccent = own && !isChannel, accent = colors.primary,
                    onToggle = { emoji -> viewModel.toggleReaction(message.id, emoji) }, modifier = Modifier.padding(top = 4.dp))
                val status = buildString {
                    if (message.is_edited) append("✎ ")
                    append(message.created_at.substringAfter('T').take(5))
                    if (own) append(if (message.id <= 0) " ◷" else if (message.is_read) " ✓✓" else " ✓")
                }
                Text(status, fontSize = 11.sp, color = colors.onSurfaceVariant, modifier = Modifier.align(Alignment.End))
                // A channel post's comments open as a layer; the count the layer reports goes back to the message.
                if (isChannel && message.id > 0 && message.commentsEffectivelyEnabled) {
                    val layers = LocalLayerList.current
                    Text(stringResource(R.string.comments_count, message.comment_count), fontSize = 13.sp, color = colors.primary,
                        modifier = Modifier.clickable {
                            layers?.addLayer("msg-comments-${message.id}") { dismiss ->
                                CommentsMessageContent(viewModel, message, dismiss)
                            }
                        }.padding(top = 4.dp))
                }
                if (message.local_upload_error && own) {
                    Text("⟳", color = colors.error, modifier = Modifier.align(Alignment.End).clickable {
                        if (message.media_url != null || message.media_urls?.isNotEmpty() == true) viewModel.retryMediaUpload(message) { _, _ -> }
                        else viewModel.retryTextMessage(message)
                    })
                }
            }
        }
    }
}

/** The formatter's inline emoji placeholders ("emoji_" + the emoji), each drawn from the sprite sheet at 1.25 times the text's size, as DranevioEmojiText draws them. */
private fun inlineEmojis(text: String, context: Context): Map<String, androidx.compose.foundation.text.InlineTextContent> =
    app.media.EmojiMatcher.findEmojis(text).associate { occ ->
        "emoji_${occ.emoji.emoji}" to androidx.compose.foundation.text.InlineTextContent(
            androidx.compose.ui.text.Placeholder(1.25.em, 1.25.em, androidx.compose.ui.text.PlaceholderVerticalAlign.Center),
        ) { app.media.EmojiCanvasLambda(1f, context, occ.emoji).Content(it) }
    }

/**
 * A message's media, by the kind the row builder gave it: a voice note plays in its bubble, a
 * round video inline (a tap starts and pauses it), a video's poster opens the player, photos,
 * GIFs and stickers show as thumbnails that open the zoomable viewer at the one tapped (in
 * selection mode a tap calls [onSelect] instead), and a document's card opens its file.
 */
@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
private fun MessageMedia(
    message: Message,
    media: app.chat.ui2.MediaDisplayModel,
    own: Boolean,
    imageViewer: MutableState<widgets.ImageViewerRequest?>,
    videoViewer: MutableState<widgets.VideoViewerRequest?>,
    onSelect: (() -> Unit)?,
    onLongPress: () -> Unit,
) {
    val url = media.remoteUrl ?: media.localPreviewUrl ?: return
    val time = message.created_at.substringAfter('T').take(5)
    val sender = message.sender_display_name ?: message.sender_name
    when (media.kind) {
        app.chat.ui2.MediaKind.Voice -> app.ui.VoiceMessageBubble(messageId = message.id, mediaUrl = url, isOutgoing = own, sentTime = time)
        app.chat.ui2.MediaKind.RoundVideo -> {
            val playing = remember { mutableStateOf(false) }
            val muted = remember { mutableStateOf(false) }
            val progress = remember { mutableFloatStateOf(0f) }
            app.ui.RoundVideoBubble(
                id = message.id, mediaUrl = url, thumbnailUrl = null, showThumbnail = false,
                isPlaying = playing.value, progress = progress.floatValue, isMuted = muted.value, width = 200.dp,
                onPlayToggle = { playing.value = !playing.value }, onMuteToggle = { muted.value = !muted.value },
                onProgress = { progress.floatValue = it }, onEnded = { playing.value = false; progress.floatValue = 0f },
                onLongPress = { onLongPress() },
            )
        }
        app.chat.ui2.MediaKind.Video -> {
            // The poster keeps the video's aspect within the bubble; a tap opens the player from the poster's bounds.
            val aspect = (media.resolveLayoutAspect(null) ?: (16f / 9f)).coerceIn(0.5f, 2f)
            app.ui.VideoMessageBubble(
                mediaUrl = url, localUrl = media.localPreviewUrl, duration = null, isDownloaded = media.uploadState.isUploading,
                progress = media.uploadState.progress, isOwn = own, showControls = own, isRead = message.is_read, sentTime = time,
                hideCaption = false, showPrefix = false, fileSize = message.media_size, width = 240.dp, height = (240f / aspect).dp,
                dimming = 12.dp, onTap = { _, bounds -> videoViewer.value = widgets.VideoViewerRequest(DranevioServer.resolveMediaUrl(url), bounds, sender) },
                onLongPress = { onLongPress() },
            )
        }
        app.chat.ui2.MediaKind.Document -> {
            val uriHandler = androidx.compose.ui.platform.LocalUriHandler.current
            app.chat.ui2.InlineAttachmentCard(url.substringAfterLast('/').substringBefore('?'), message.media_size, MaterialTheme.colorScheme.primary,
                androidx.compose.foundation.isSystemInDarkTheme(), onClick = { uriHandler.openUri(DranevioServer.resolveMediaUrl(url)) })
        }
        else -> Box(contentAlignment = Alignment.Center) {
            val urls = media.remoteUrls?.takeIf { it.isNotEmpty() } ?: listOf(url)
            androidx.compose.foundation.layout.FlowRow(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                urls.forEachIndexed { index, each ->
                    coil.compose.AsyncImage(
                        model = DranevioServer.resolveMediaUrl(each),
                        contentDescription = stringResource(R.string.chat_sent_photo),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                        modifier = Modifier.size(if (urls.size == 1) 200.dp else 96.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .combinedClickable(onLongClick = onLongPress) { onSelect?.invoke() ?: run { imageViewer.value = widgets.ImageViewerRequest(urls, index, sender, time, message.content, null, urls) } },
                    )
                }
            }
            // An own photo still going up (or failed) shows the first commit's upload overlay over it.
            androidx.compose.animation.AnimatedVisibility(own && media.uploadState.isUploading) { UploadProgressContent(media, {}, message, {}) }
        }
    }
}
