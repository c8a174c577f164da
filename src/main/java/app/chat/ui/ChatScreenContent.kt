/*
 * Draws the whole chat screen as layers stacked in one Box, where later children paint over
 * earlier ones. From bottom to top: the wallpaper and reversed message list, a glass header with
 * search, the pinned bar, date chip and connection banner, the composer with its keyboard or emoji
 * reserve, then the context menu, dialogs, selection bars, snackbars and media viewers. Screen
 * state lives in holders passed in by the caller, such as MutableState, State and MutableIntState.
 * Content reads them during composition, and its callbacks write them back through helper
 * functions that take the holders themselves. Because of that, a write in one layer recomposes any
 * other layer that reads the same holder.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.ui.text.TextStyle
import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.dranevio.messenger.network.ChatMessagesState
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.TokenManager
import com.composables.icons.lucide.Bookmark
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Paperclip
import com.composables.icons.lucide.MessageCircle
import androidx.compose.material3.TopAppBarColors
import app.ui.KeyboardFocusHelper as ComposerController
import app.ui.KeyboardFocusHelper
import app.ui.ComposerInput
import app.ui.DeleteMessagesDialog
import app.ui.EmptyState
import app.ui.ReportReasonDialog
import app.ui.VoiceRecordingHud
import app.ui.dranevioGlass
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.AppEasing
import theme.BubblePalette
import theme.ChatAppearance
import theme.fadeEnterSpec
import theme.fadeExitSpec
import app.chat.ui2.CameraPreviewOverlay
import app.chat.ui2.ChatComposerRightButton
import app.chat.ui2.ChatDialogsHost
import app.chat.ui2.ChatReplyEditPanel
import app.chat.ui2.ChatWallpaperBackground
import widgets.ComposerButtonMode
import app.chat.ui2.DranevioGalleryPicker
import app.chat.ui2.EmojiPickerSheet
import widgets.ImageViewerRequest
import app.chat.ui2.ScrollToBottomButton
import app.chat.ui2.VideoPlayerDialog
import widgets.VideoViewerRequest
import app.chat.ui2.ZoomableImageDialog
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.ClipboardManager

/**
 * Holds every state holder, callback and measured value that Content needs, and has no state of
 * its own beyond these constructor references. Plain values such as isSelectionMode,
 * isEmojiPanelOpen or keyboardHeightPx are fixed for the life of an instance. A new instance must
 * be built to change them. Holders such as draftText or replyToMessage can be written from inside
 * Content, and the change reaches the caller.
 */
class ChatScreenContent(
    val hazeState: HazeState,
    val barColor: Color,
    val topBarHeight: Dp,
    val context: Context,
    val viewModel: ChatViewModel,
    val listState: LazyListState,
    val statusBarHeight: Dp,
    val appearance: ChatAppearance,
    val isSelectionMode: Boolean,
    val barColors: TopAppBarColors,
    val density: Density,
    val screenWidthPx: Float,
    val screenHeightPx: Float,
    val isGroup: Boolean,
    val isChannel: Boolean,
    val isSavedMessages: Boolean,
    val chatTitle: String,
    val selectedMessageIds: MutableState<Set<Int>>,
    val selectionMode: MutableState<Boolean>,
    val scope: CoroutineScope,
    val mediaBaseUrl: String,
    val chatSubtitle: String,
    val snackbarHostState: SnackbarHostState,
    val contentOffset: MutableFloatState,
    val wallpaper: String,
    val timelineItems: State<List<Any>>,
    val isHistoryLoaded: State<Boolean>,
    val highlightedMessageId: MutableState<Int?>,
    val seenMessageIds: SnapshotStateMap,
    val swipedMessageId: MutableState<Int?>,
    val bubbleMaxWidth: Dp,
    val avatarSize: Dp,
    val currentUsername: String,
    val bubblePalette: BubblePalette,
    val tokenManager: TokenManager,
    val onOpenUser: (Int) -> Unit,
    val messageTextStyle: TextStyle,
    val newMessagesCount: MutableIntState,
    val messagesState: State<ChatMessagesState>,
    val messages: State<List<Message>>,
    val highlightIndex: MutableIntState,
    val contextMenuMessage: MutableState<Message?>,
    val bottomInset: Dp,
    val replyToMessage: MutableState<Message?>,
    val editingMessage: MutableState<Message?>,
    val pinnedMessage: State<Message?>,
    val inputBarHeight: MutableState<Dp>,
    val menuClosing: MutableState<Boolean>,
    val listDragActive: MutableState<Boolean>,
    val menuAnchor: MutableState<DpOffset>,
    val imageViewer: MutableState<ImageViewerRequest?>,
    val videoViewer: MutableState<VideoViewerRequest?>,
    val menuMessageBounds: MutableState<Rect?>,
    val recording: MutableState<RecordingUiState>,
    val isVideoMode: MutableState<Boolean>,
    val isSearchActive: MutableState<Boolean>,
    val searchQuery: MutableState<String>,
    val searchResultIndex: MutableIntState,
    val onBack: () -> Unit,
    val searchResults: State<List<Message>>,
    val peerUserId: Int?,
    val isPeerOnline: Boolean,
    val composerController: KeyboardFocusHelper,
    val onHeaderClick: () -> Unit,
    val focusManager: FocusManager,
    val hapticFeedback: HapticFeedback,
    val showChatMenu: MutableState<Boolean>,
    val typingUsers: State<List<String>>,
    val peerStatus: State<String?>,
    val showPhotoPicker: MutableState<Boolean>,
    val photoPickerTarget: MutableIntState,
    val showUnpinDialog: MutableState<Boolean>,
    val isConnected: State<Boolean>,
    val canWrite: MutableState<Boolean>,
    val accentColor: Color,
    val secondaryColor: Color,
    val surfaceColor: Color,
    val contentColor: Color,
    val onTextChange: (String) -> Unit,
    val isEmojiPanelOpen: Boolean,
    val isKeyboardOpen: Boolean,
    val keyboardHeightPx: Int,
    val lastKeyboardHeight: MutableState<Dp>,
    val inputHint: String,
    val sendButtonColor: Color,
    val recordCancelSignal: MutableIntState,
    val pendingKeyboardSwitch: MutableState<Boolean>,
    val isSwitchingPanels: MutableState<Boolean>,
    val suppressImeAnimation: MutableState<Boolean>,
    val panelHeightOverride: MutableState<Dp?>,
    val appendToAttachments: MutableState<Boolean>,
    val galleryIncludeVideos: MutableState<Boolean>,
    val showGallery: MutableState<Boolean>,
    val draftText: MutableState<String>,
    val pendingCameraUri: MutableState<Uri?>,
    val attachmentCaption: MutableState<String>,
    val selectedAttachments: MutableState<List<Uri>>,
    val emojiRecentsVersion: MutableIntState,
    val currentUserId: State<Int?>,
    val clipboard: ClipboardManager,
    val copiedText: String,
    val forwardMessage: MutableState<Message?>,
    val showForwardDialog: MutableState<Boolean>,
    val reportMessage: MutableState<Message?>,
    val forwardSelection: MutableState<List<Message>>,
    val onSaveMedia: (String) -> Unit
) {

    // Builds the screen in one pass. Each branch depends only on the current holder values, so any
    // write to a holder it reads, like contextMenuMessage or showGallery, makes Compose rebuild
    // the affected part. Effects declared here restart only when their keys change, and are
    // cancelled when Content leaves composition.
    @Composable
    fun Content() {
        // Outer container filled with the theme background. Its children have no layout between
        // them, so draw order alone decides overlap. The snackbar host and media dialogs come last
        // and appear above the composer and menus.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Content layer. graphicsLayer moves it vertically by contentOffset at draw time,
            // without a new layout pass. haze marks it as the blur source that the glass header
            // and composer sample through hazeState. The header and composer sit outside this Box,
            // so contentOffset does not move them.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { translationY = contentOffset.floatValue }
                    .haze(hazeState)
            ) {
                // Drawn first inside the moving layer, so the wallpaper stays behind the list and
                // shifts together with it.
                ChatWallpaperBackground(wallpaper)

                Box(modifier = Modifier.fillMaxSize()) {
                    // The spinner shows only while loading with no messages yet, so cached
                    // messages appear at once without it. The empty state needs a finished history
                    // load and a non-error state. After an error with no messages, neither one is
                    // drawn.
                    val isLoading = messagesState.value is ChatMessagesState.Loading
                    if (isLoading && messages.value.isEmpty()) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    } else if (messages.value.isEmpty() && isHistoryLoaded.value &&
                        messagesState.value !is ChatMessagesState.Error
                    ) {
                        // imePadding keeps the empty illustration centred in the space above the
                        // keyboard instead of being hidden under it.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .imePadding(),
                            contentAlignment = Alignment.Center
                        ) {
                            EmptyState(
                                if (isSavedMessages) Lucide.Bookmark else Lucide.MessageCircle,
                                stringResource(if (isSavedMessages) R.string.chat_saved_empty_title else R.string.chat_empty_title),
                                stringResource(if (isSavedMessages) R.string.chat_saved_empty_body else R.string.chat_empty_body)
                            )
                        }
                    }

                    // Both are reset whenever another chat is opened
                    val appearedIds = remember(viewModel.chatId) { SnapshotStateMap() }
                    // Keyed by chatId like appearedIds, so a newly opened chat starts with the
                    // first batch marked as not yet seen.
                    val initialBatchSeen = remember(viewModel.chatId) { mutableStateOf(false) }
                    // Restarts whenever a new messages list arrives, cancelling any run still in
                    // progress. collectAppearedMessages receives both per-chat holders, so it can
                    // record which ids have been shown and whether the first batch passed.
                    LaunchedEffect(messages.value) {
                        collectAppearedMessages(initialBatchSeen, messages, appearedIds)
                    }

                    // Read once here. The effect below is keyed on its value, so each new target
                    // starts a fresh scroll attempt.
                    val navigationTarget = viewModel.navigationTarget
                    // Remembered without a key, so the map outlives a chat switch and is emptied
                    // only on dispose. It is a plain LinkedHashMap, not snapshot state, so writes
                    // to it never cause recomposition.
                    val itemSizes = remember { LinkedHashMap<Any, Any>() }
                    // Clears the cached sizes when Content leaves composition, so a later
                    // composition starts with an empty map.
                    DisposableEffect(Unit) {
                        onDispose { itemSizes.clear() }
                    }
                    // Reruns when the first visible index changes, when scrolling starts or stops,
                    // when the timeline list changes, or when appearance changes. A running pass
                    // is cancelled and replaced whenever any of these keys changes.
                    LaunchedEffect(
                        listState.firstVisibleItemIndex,
                        listState.isScrollInProgress,
                        timelineItems.value,
                        appearance
                    ) {
                        updateVisibleItems(listState, itemSizes, appearance, context, density, timelineItems)
                    }
                    // Passes the target holder itself along with the timeline and highlightIndex.
                    // scrollToNavigationTarget can then locate the item, scroll, mark the
                    // highlight and report through the snackbar.
                    LaunchedEffect(navigationTarget.value) {
                        scrollToNavigationTarget(
                            listState,
                            snackbarHostState,
                            context,
                            viewModel,
                            navigationTarget,
                            timelineItems,
                            highlightIndex
                        )
                    }

                    // This value feeds the list's bottom padding, so the newest message is not
                    // hidden behind the panel. For example, a 56dp input bar, a 24dp bottomInset
                    // and an open reply panel give 56 + 24 + 54 + 12 = 146dp of bottom padding.
                    val replyPanelHeight =
                        if (replyToMessage.value == null && editingMessage.value == null) 0.dp else 54.dp
                    // The same 48dp height is added again when the floating date chip is placed
                    // below, so the two positions match.
                    val pinnedBarHeight = if (pinnedMessage.value != null) 48.dp else 0.dp
                    // reverseLayout puts item 0 at the bottom edge and starts the list there. That
                    // is why scroll-to-bottom targets index 0 and the button appears when
                    // firstVisibleItemIndex is above 0. User scrolling is disabled while a context
                    // menu message is set, so the bubble under the menu stays in place.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(
                            top = topBarHeight + 8.dp + pinnedBarHeight,
                            bottom = inputBarHeight.value + bottomInset + replyPanelHeight + 12.dp
                        ),
                        reverseLayout = true,
                        userScrollEnabled = contextMenuMessage.value == null
                    ) {
                        // Adds the timeline rows to this LazyColumn. It also passes down the
                        // holders that bubbles write on interaction, such as the context menu
                        // target, anchor and bounds, reply target, viewers and forward selection.
                        chatTimeline(
                            timelineItems,
                            viewModel,
                            isGroup,
                            isChannel,
                            appearance,
                            initialBatchSeen,
                            appearedIds,
                            isHistoryLoaded,
                            seenMessageIds,
                            bubbleMaxWidth,
                            avatarSize,
                            isSelectionMode,
                            selectionMode,
                            currentUsername,
                            highlightedMessageId,
                            swipedMessageId,
                            bubblePalette,
                            tokenManager,
                            onOpenUser,
                            scope,
                            messageTextStyle,
                            highlightIndex,
                            contextMenuMessage,
                            menuClosing,
                            listDragActive,
                            menuAnchor,
                            replyToMessage,
                            imageViewer,
                            videoViewer,
                            snackbarHostState,
                            menuMessageBounds,
                            forwardSelection
                        )
                    }

                    // derivedStateOf makes readers recompose only when the Boolean flips. A scroll
                    // from index 3 to 4 changes nothing, while a scroll from 1 to 0 hides the
                    // button.
                    val showScrollToBottom by remember {
                        derivedStateOf { listState.firstVisibleItemIndex > 0 }
                    }
                    // The click starts the scroll animation in scope and resets the unread counter
                    // right away, without waiting for the animation to finish. The 110dp bottom
                    // padding keeps the button above the composer area.
                    ScrollToBottomButton(
                        showScrollToBottom,
                        newMessagesCount.intValue,
                        {
                            scope.launch { listState.animateScrollToItem(0) }
                            newMessagesCount.intValue = 0
                        },
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(end = 12.dp, bottom = 110.dp)
                    )

                    // The overlay is visible only while a recording is shown in video mode. The
                    // stored preview is cast to a CameraX Preview, so a non-null value of any
                    // other type would throw at this point.
                    CameraPreviewOverlay(
                        recording.value.visible && isVideoMode.value,
                        recording.value.cameraPreview as androidx.camera.core.Preview?,
                        0L,
                        Modifier.align(Alignment.Center)
                    )
                }
            }

            // Header layer aligned to the top, with a glass effect that blurs hazeState. It is
            // placed outside the translated content Box, so it stays fixed while contentOffset
            // moves the messages.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .dranevioGlass(barColor, true, hazeState)
            ) {
                // Cross-fades between the normal header and the search header whenever
                // isSearchActive flips. The searching flag passed to ChatHeaderContent is the
                // animated target value, so both variants can be composed during the fade.
                AnimatedContent(
                    targetState = isSearchActive.value,
                    modifier = Modifier.fillMaxWidth(),
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "chatHeaderSearch"
                ) { searching ->
                    ChatHeaderContent(
                        searching,
                        isChannel,
                        searchQuery,
                        searchResultIndex,
                        barColors,
                        onBack,
                        searchResults,
                        chatTitle,
                        chatSubtitle,
                        isGroup,
                        isSavedMessages,
                        peerUserId,
                        isPeerOnline,
                        composerController,
                        onHeaderClick,
                        focusManager,
                        bubblePalette,
                        viewModel,
                        isSearchActive,
                        tokenManager,
                        onOpenUser,
                        hapticFeedback,
                        showChatMenu,
                        scope,
                        context,
                        typingUsers,
                        peerStatus,
                        showPhotoPicker,
                        photoPickerTarget
                    )
                }
            }

            // Keeps the last pinned message so the bar still has content while it animates out
            val lastPinned = remember { mutableStateOf(pinnedMessage.value) }
            // Copies the message only while one is pinned. When pinnedMessage turns null,
            // lastPinned keeps the previous value for the exit animation. If nothing was ever
            // pinned, it stays null.
            if (pinnedMessage.value != null) {
                lastPinned.value = pinnedMessage.value
            }
            // Shows or hides the bar based on the live pinned message, directly under the top bar.
            // It expands from the top edge when shown and shrinks back toward it when hidden.
            AnimatedVisibility(
                visible = pinnedMessage.value != null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = topBarHeight),
                enter = expandVertically(expandFrom = Alignment.Top) + fadeIn(),
                exit = shrinkVertically(shrinkTowards = Alignment.Top) + fadeOut()
            ) {
                // Gets lastPinned instead of the live value, plus showUnpinDialog, so the bar can
                // ask for the unpin confirmation below.
                PinnedMessageBar(lastPinned, barColor, barColors, hazeState, viewModel, showUnpinDialog)
            }

            // Shown while the flag is set. Dismissing clears the flag, and both buttons receive
            // the flag holder so they can close the dialog themselves.
            if (showUnpinDialog.value) {
                AlertDialog(
                    onDismissRequest = { showUnpinDialog.value = false },
                    confirmButton = { UnpinConfirmButton(viewModel, showUnpinDialog) },
                    dismissButton = { UnpinDismissButton(showUnpinDialog) },
                    title = { UnpinDialogTitle() },
                    text = { UnpinDialogText() }
                )
            }

            // Picker for the chat photo, with a limit of 1. Its first argument is true in the slot
            // where the attachment picker below passes !includeVideos. updateChatPhoto gets
            // photoPickerTarget and the visibility flag, so it can apply the picked uri and close
            // the picker.
            if (showPhotoPicker.value) {
                DranevioGalleryPicker(
                    true,
                    1,
                    { showPhotoPicker.value = false },
                    { uris -> updateChatPhoto(context, viewModel, photoPickerTarget, showPhotoPicker, uris) }
                )
            }

            // Keyed by the timeline list, so the derived state is rebuilt to read the new list.
            // Between list changes, the derived state recomputes only when the list scroll
            // position it reads changes.
            val floatingDate by remember(timelineItems.value) {
                derivedStateOf { visibleDateLabel(listState, timelineItems) }
            }
            // Visible only during a scroll and only when a label exists. Its top offset adds the
            // pinned bar height, so with a 64dp top bar and a pinned message it sits at 64 + 48 +
            // 4 = 116dp.
            AnimatedVisibility(
                visible = listState.isScrollInProgress && floatingDate != null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = topBarHeight + (if (pinnedMessage.value != null) 48.dp else 0.dp) + 4.dp),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                FloatingDateChip(floatingDate)
            }

            // One modifier shared by both branches, so the banner sits at the same spot, 52dp
            // below the status bar, with or without animation.
            val bannerModifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = statusBarHeight + 52.dp)
            // With animations on, the banner fades in over 200ms and out over 160ms. Otherwise it
            // simply appears while disconnected and disappears as soon as the connection returns.
            if (appearance.animationsEnabled) {
                AnimatedVisibility(
                    visible = !isConnected.value,
                    modifier = bannerModifier,
                    enter = fadeIn(tween(durationMillis = 200, easing = AppEasing.Decelerate)),
                    exit = fadeOut(tween(durationMillis = 160, easing = AppEasing.Accelerate))
                ) {
                    ConnectingBanner()
                }
            } else if (!isConnected.value) {
                Box(modifier = bannerModifier) {
                    ConnectingBanner()
                }
            }

            // The composer is shown only when writing is allowed and selection mode is off. In
            // every other case, selection mode included, the else branch draws the cannot-write
            // notice.
            if (canWrite.value && !isSelectionMode) {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                ) {
                    // Placed above the glass bar in the same Column, so an open reply or edit
                    // preview pushes the input row's top up. Cancelling goes through
                    // cancelReplyOrEdit, which also receives onTextChange.
                    ChatReplyEditPanel(
                        editingMessage.value,
                        replyToMessage.value,
                        accentColor,
                        secondaryColor,
                        surfaceColor,
                        contentColor,
                        { cancelReplyOrEdit(onTextChange, editingMessage, replyToMessage) }
                    )
                    // Glass surface behind the input row and the keyboard or emoji reserve.
                    // Because it blurs hazeState, the messages scrolled beneath show through.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .dranevioGlass(barColor, false, hazeState)
                    ) {
                        // onSizeChanged comes before padding in the chain, so it measures the row
                        // including its 8dp vertical padding. For example, a 40dp control gives
                        // 56dp. That height feeds the list's bottom padding, so the list keeps up
                        // as multiline input grows the row.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onSizeChanged { size ->
                                    inputBarHeight.value = with(density) { size.height.toDp() }
                                }
                                .padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // While a recording is shown, the HUD takes the place of the emoji
                            // button, paperclip and text field. Its cancel action only increments
                            // recordCancelSignal, and the right button receives that counter's new
                            // value.
                            if (recording.value.visible) {
                                VoiceRecordingHud(
                                    true,
                                    accentColor,
                                    recording.value.waveform,
                                    recording.value.isLocked,
                                    recording.value.isCancelling,
                                    { recordCancelSignal.intValue++ },
                                    Modifier.weight(1f)
                                )
                            } else {
                                // Toggle between the emoji panel and the keyboard, 40dp square,
                                // with press feedback from pressScaleModifier.
                                Box(
                                    modifier = pressScaleModifier(
                                        Modifier.size(40.dp),
                                        {
                                            // Receives the current open states and the keyboard
                                            // height, plus every holder involved in switching
                                            // panels. It can then mark a switch in progress and
                                            // record the keyboard height the emoji panel should
                                            // reuse.
                                            toggleEmojiPanel(
                                                isEmojiPanelOpen,
                                                composerController,
                                                keyboardHeightPx,
                                                density,
                                                isKeyboardOpen,
                                                listState,
                                                pendingKeyboardSwitch,
                                                isSwitchingPanels,
                                                suppressImeAnimation,
                                                lastKeyboardHeight,
                                                panelHeightOverride
                                            )
                                        },
                                        null,
                                        null,
                                        0f,
                                        126
                                    ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The emoji panel takes priority: with both flags true the
                                    // icon is EMOJI_ACTIVE. KEYBOARD_ACTIVE applies only when the
                                    // keyboard alone is open.
                                    val iconState = if (isEmojiPanelOpen) {
                                        ComposerIconState.EMOJI_ACTIVE
                                    } else if (isKeyboardOpen) {
                                        ComposerIconState.KEYBOARD_ACTIVE
                                    } else {
                                        ComposerIconState.IDLE
                                    }
                                    // Cross-fades the icon between states when animations are
                                    // enabled. Otherwise the new icon replaces the old one at
                                    // once.
                                    if (appearance.animationsEnabled) {
                                        AnimatedContent(
                                            targetState = iconState,
                                            transitionSpec = { fadeIn() togetherWith fadeOut() },
                                            label = "emojiKeyboardIcon"
                                        ) { state ->
                                            ComposerModeIcon(state, contentColor, secondaryColor)
                                        }
                                    } else {
                                        ComposerModeIcon(iconState, contentColor, secondaryColor)
                                    }
                                }

                                // Attachment button. openGallery sets the append flag, the video
                                // flag and the gallery visibility that the picker block near the
                                // end of Content reads.
                                Box(
                                    modifier = pressScaleModifier(
                                        Modifier.size(40.dp),
                                        { openGallery(appendToAttachments, galleryIncludeVideos, showGallery) },
                                        null,
                                        null,
                                        0f,
                                        126
                                    ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        Lucide.Paperclip,
                                        contentDescription = null,
                                        tint = contentColor
                                    )
                                }

                                // Reruns whenever the reply or edit target changes, and hands
                                // composerController both holders. PendingMessageCleanup can then
                                // act on the input for the new target.
                                LaunchedEffect(replyToMessage.value, editingMessage.value) {
                                    PendingMessageCleanup(composerController, editingMessage, replyToMessage)
                                }

                                // Three callbacks link the field to the rest of the screen. Typing
                                // goes through onDraftInput into draftText. Focus changes adjust
                                // the panel-switch holders. Inserted content, given as a uri with
                                // its mime type, goes through handleComposerContent, which can
                                // fill the attachment list or the camera capture and open the
                                // gallery.
                                ComposerInput(
                                    draftText.value,
                                    { text -> onDraftInput(viewModel, draftText, text) },
                                    { focused ->
                                        onComposerFocusChanged(
                                            suppressImeAnimation,
                                            pendingKeyboardSwitch,
                                            lastKeyboardHeight,
                                            panelHeightOverride,
                                            isSwitchingPanels,
                                            focused
                                        )
                                    },
                                    { uri, mimeType ->
                                        handleComposerContent(
                                            context,
                                            scope,
                                            replyToMessage,
                                            viewModel,
                                            snackbarHostState,
                                            editingMessage,
                                            draftText,
                                            pendingCameraUri,
                                            attachmentCaption,
                                            mediaBaseUrl,
                                            appendToAttachments,
                                            selectedAttachments,
                                            showGallery,
                                            uri,
                                            mimeType
                                        )
                                    },
                                    composerController,
                                    inputHint,
                                    surfaceColor,
                                    contentColor,
                                    secondaryColor,
                                    Modifier
                                        .weight(1f)
                                        .padding(horizontal = 8.dp, vertical = 8.dp)
                                )
                            }

                            // The checks run in order. Editing always gives Confirm, even with an
                            // empty draft. Otherwise a draft with any non-blank text gives Send,
                            // while a draft of only spaces falls through to Video or Voice
                            // depending on isVideoMode.
                            val buttonMode = if (editingMessage.value != null) {
                                ComposerButtonMode.Confirm
                            } else if (!draftText.value.isBlank()) {
                                ComposerButtonMode.Send
                            } else if (isVideoMode.value) {
                                ComposerButtonMode.Video
                            } else {
                                ComposerButtonMode.Voice
                            }
                            // The button receives recordCancelSignal's current value, so a change
                            // from the HUD reaches it. Its four callbacks send the draft, toggle
                            // between voice and video, handle the end of a recording, and upload
                            // recorded bytes with their video flag and path.
                            ChatComposerRightButton(
                                buttonMode,
                                sendButtonColor,
                                contentColor,
                                MaterialTheme.colorScheme.primary,
                                recordCancelSignal.intValue,
                                {
                                    sendDraft(
                                        viewModel,
                                        onTextChange,
                                        context,
                                        draftText,
                                        emojiRecentsVersion,
                                        editingMessage,
                                        replyToMessage
                                    )
                                },
                                { toggleRecordMode(context, isVideoMode) },
                                { result -> onRecordingFinished(viewModel, recording, isVideoMode, result) },
                                { bytes, isVideo, path ->
                                    sendRecording(
                                        scope,
                                        viewModel,
                                        context,
                                        replyToMessage,
                                        snackbarHostState,
                                        bytes,
                                        isVideo,
                                        path
                                    )
                                }
                            )
                        }

                        // Space kept below the composer for the keyboard or the emoji panel
                        val panelHeight = panelHeightOverride.value
                        // An override height wins outright. Otherwise the reserve is 0dp only when
                        // the emoji panel is closed and no switch is in progress. In the remaining
                        // cases it holds the last keyboard height, so the emoji panel takes the
                        // keyboard's place at the same size.
                        val reservedHeight = if (panelHeight != null) {
                            panelHeight
                        } else if (!isEmojiPanelOpen && !isSwitchingPanels.value) {
                            0.dp
                        } else {
                            lastKeyboardHeight.value
                        }
                        // With animations on, the reserve eases to its new height over 320ms.
                        // Otherwise it jumps straight to the target.
                        val emojiReserve = if (appearance.animationsEnabled) {
                            animateDpAsState(
                                reservedHeight,
                                tween(durationMillis = 320, easing = AppEasing.Emphasized),
                                label = "emojiReserveHeight"
                            ).value
                        } else {
                            reservedHeight
                        }
                        // Keyboard height arrives in pixels and is converted here so it can be
                        // compared with the dp reserve.
                        val keyboardHeight = with(density) { keyboardHeightPx.toDp() }
                        // Bottom navigation bar inset, used as the smallest space the composer
                        // keeps below itself.
                        val navigationBarHeight =
                            with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
                        val overrideHeight = panelHeightOverride.value
                        // With an override, only the override and the navigation bar count.
                        // Otherwise the largest of three values wins. For example, a 300dp
                        // keyboard, a reserve animating at 150dp and a 48dp bar give 300dp. With
                        // both panels closed the result is just 48dp.
                        val bottomSpace = if (overrideHeight != null) {
                            maxOf(overrideHeight, navigationBarHeight)
                        } else {
                            maxOf(emojiReserve, keyboardHeight, navigationBarHeight)
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(bottomSpace)
                        ) {
                            // The emoji sheet is drawn only when the panel is open and no switch
                            // is under way. SideEffect runs after each successful composition of
                            // this branch, keeping the switch holders in line with the current
                            // open states.
                            if (isEmojiPanelOpen && !isSwitchingPanels.value) {
                                SideEffect {
                                    syncEmojiPanelState(
                                        isEmojiPanelOpen,
                                        isKeyboardOpen,
                                        keyboardHeightPx,
                                        listState,
                                        pendingKeyboardSwitch,
                                        isSwitchingPanels,
                                        suppressImeAnimation
                                    )
                                }
                                // The sheet takes the last keyboard height, so it fills the same
                                // space as the keyboard. Picking an emoji bumps the recents
                                // version and inserts into draftText through onTextChange. The
                                // delete action removes the last symbol through the same path.
                                EmojiPickerSheet(
                                    lastKeyboardHeight.value,
                                    emojiRecentsVersion.intValue,
                                    { emojiRecentsVersion.intValue++ },
                                    { emoji -> insertEmoji(onTextChange, draftText, emoji) },
                                    { deleteLastSymbol(onTextChange, viewModel, draftText) }
                                )
                            }
                        }
                    }
                }
            } else {
                // Read-only footer with the cannot-write notice. The spacer below it keeps the
                // text above the navigation bar.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(barColors.containerColor)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            stringResource(R.string.chat_cannot_write),
                            color = contentColor,
                            fontSize = 14.sp
                        )
                    }
                    Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
                }
            }

            // The scrim fades out as soon as menuClosing is set, even though contextMenuMessage is
            // still set at that moment.
            AnimatedVisibility(
                visible = contextMenuMessage.value != null && !menuClosing.value,
                enter = fadeIn(fadeEnterSpec()),
                exit = fadeOut(fadeExitSpec())
            ) {
                MessageMenuScrim(menuMessageBounds, contextMenuMessage, menuClosing)
            }

            // The popup stays composed for as long as a message is set, whether or not menuClosing
            // is true. Only clearing contextMenuMessage removes it, and MessageContextMenu
            // receives that holder together with menuClosing.
            if (contextMenuMessage.value != null) {
                val message = contextMenuMessage.value!!
                val ownUserId = currentUserId.value
                // The message counts as own only when the current user id is known and equals
                // sender_id. A null id always gives false.
                val isOwnMessage = ownUserId != null && message.sender_id == ownUserId

                // Keep the context menu inside the screen with a 16px margin
                val anchorX = menuAnchor.value.x.value
                // Assumed menu width in pixels, used to centre the menu horizontally on the
                // anchor.
                val menuWidthPx = with(density) { 220.dp.toPx() }
                // Rightmost left edge at which a 220dp-wide menu still fits on screen.
                val rightLimitPx = screenWidthPx - with(density) { 220.dp.toPx() }
                // Centres the menu on the anchor, then clamps it to the range 16 to rightLimit
                // minus 16. With a 1080px screen at density 2.75, 220dp is 605px and the upper
                // bound is 459. An anchor of 540 gives 237. coerceIn throws if the upper bound
                // falls below 16.
                val popupX = (anchorX - menuWidthPx / 2).toInt().coerceIn(16, (rightLimitPx - 16).toInt())
                val anchorY = menuAnchor.value.y.value
                // Places the menu's top 240dp above the anchor. At density 3 that is 720px, so an
                // anchor at y 500 gives -220.
                val popupY = (anchorY - with(density) { 240.dp.toPx() }).toInt()
                // The vertical position is clamped to the range 16 to screen height minus 240dp
                // minus 16. The -220 from the example above becomes 16, so the menu never starts
                // above the screen's top margin.
                val popupOffset = IntOffset(
                    popupX,
                    popupY.coerceIn(16, (screenHeightPx - with(density) { 240.dp.toPx() } - 16).toInt())
                )

                // A non-focusable popup leaves focus where it was. Dismissing it only sets
                // menuClosing, so the scrim fade and the message reset happen after that instead
                // of right away.
                Popup(
                    alignment = Alignment.TopStart,
                    offset = popupOffset,
                    onDismissRequest = { menuClosing.value = true },
                    properties = PopupProperties(focusable = false)
                ) {
                    MessageContextMenu(
                        isOwnMessage,
                        menuClosing,
                        contextMenuMessage,
                        message,
                        pinnedMessage,
                        viewModel,
                        context,
                        scope,
                        selectedMessageIds,
                        selectionMode,
                        clipboard,
                        copiedText,
                        isChannel,
                        editingMessage,
                        replyToMessage,
                        forwardMessage,
                        showForwardDialog,
                        snackbarHostState,
                        onTextChange,
                        reportMessage,
                        onSaveMedia
                    )
                }
            }

            // Only active while the menu is open and not already closing. Back then starts the
            // close instead of leaving the screen, and a second back during the close is not
            // caught here.
            if (contextMenuMessage.value != null && !menuClosing.value) {
                BackHandler { menuClosing.value = true }
            }

            // Copied to a local so the callbacks keep the non-null message even if the holder
            // changes.
            val reportedMessage = reportMessage.value
            if (reportedMessage != null) {
                // Resolved during composition because stringResource is composable. submitReport
                // runs later from a callback and only gets the finished strings.
                val reportSentText = stringResource(R.string.report_sent)
                val reportFailedText = stringResource(R.string.report_failed)
                ReportReasonDialog(
                    { reportMessage.value = null },
                    { reason ->
                        submitReport(
                            reportedMessage,
                            scope,
                            reportMessage,
                            tokenManager,
                            snackbarHostState,
                            reportSentText,
                            reportFailedText,
                            reason
                        )
                    }
                )
            }

            // Shown whenever at least one message id is selected. Dismissing empties the
            // selection, which also removes the dialog.
            if (selectedMessageIds.value.isNotEmpty()) {
                // Only private chats offer deleting for the other person, shown by first name
                val peerName = if (isGroup || isChannel || isSavedMessages) {
                    null
                } else {
                    chatTitle.trim().substringBefore(' ').takeIf { !it.isBlank() }
                }
                DeleteMessagesDialog(
                    selectedMessageIds.value.size,
                    peerName,
                    { selectedMessageIds.value = emptySet() },
                    { forEveryone ->
                        deleteSelectedMessages(selectedMessageIds, viewModel, selectionMode, forEveryone)
                    }
                )
            }

            // Attachment picker, shown while showGallery is set. The current video flag decides
            // whether the picker is limited to images.
            if (showGallery.value) {
                val includeVideos = galleryIncludeVideos.value
                // At most 10 attachments in total
                val maxSelection = if (appendToAttachments.value) {
                    val remaining = 10 - selectedAttachments.value.size
                    if (remaining < 1) 1 else remaining
                } else {
                    10
                }
                // Closing goes through closeGallery, which also resets the append flag. Picked
                // uris go to onGalleryPicked, which gets the same attachment and camera holders as
                // handleComposerContent.
                DranevioGalleryPicker(
                    !includeVideos,
                    maxSelection,
                    { closeGallery(showGallery, appendToAttachments) },
                    { uris ->
                        onGalleryPicked(
                            scope,
                            context,
                            editingMessage,
                            draftText,
                            pendingCameraUri,
                            attachmentCaption,
                            snackbarHostState,
                            mediaBaseUrl,
                            appendToAttachments,
                            selectedAttachments,
                            showGallery,
                            uris
                        )
                    }
                )
            }

            // Hosts the attachment review, camera capture and forward dialogs. Each dialog reads
            // the holder values passed here and changes them only through the helper callbacks, so
            // selectedAttachments and attachmentCaption stay the single source for both the
            // composer and the dialogs.
            ChatDialogsHost(
                chatTitle,
                chatSubtitle,
                isSavedMessages,
                selectedAttachments.value,
                attachmentCaption.value,
                { attachmentCaption.value = it },
                { index, uri -> replaceAttachment(context, selectedAttachments, index, uri) },
                {
                    // Reopens the gallery in append mode so more files can be added to the current
                    // list. That way the 10-item limit above counts the files already chosen.
                    addMoreAttachments(
                        scope,
                        selectedAttachments,
                        snackbarHostState,
                        appendToAttachments,
                        galleryIncludeVideos,
                        showGallery
                    )
                },
                { item -> removeAttachment(selectedAttachments, attachmentCaption, item) },
                { from, to -> moveAttachment(selectedAttachments, from, to) },
                { clearAttachments(selectedAttachments, attachmentCaption) },
                {
                    // Sends the current attachments with their caption, replying to replyToMessage
                    // if one is set. Errors go to the snackbar.
                    sendAttachments(
                        snackbarHostState,
                        selectedAttachments,
                        attachmentCaption,
                        replyToMessage,
                        scope,
                        context,
                        viewModel
                    )
                },
                pendingCameraUri.value,
                attachmentCaption.value,
                { attachmentCaption.value = it },
                { discardCameraCapture(pendingCameraUri, attachmentCaption) },
                { trimStartMs, trimEndMs, compress ->
                    sendCameraCapture(
                        snackbarHostState,
                        pendingCameraUri,
                        attachmentCaption,
                        replyToMessage,
                        scope,
                        context,
                        viewModel,
                        trimStartMs,
                        trimEndMs,
                        compress
                    )
                },
                showForwardDialog.value,
                forwardMessage.value,
                { chat -> forwardToChat(forwardSelection, forwardMessage, viewModel, showForwardDialog, chat, context, scope, snackbarHostState, selectionMode) },
                { showForwardDialog.value = false }
            )

            // While selection mode is on, back leaves it instead of closing the screen.
            if (isSelectionMode) {
                BackHandler { selectionMode.value = false }
            }
            // The top and bottom selection bars fade with the same shared specs. They are placed
            // after the header and composer in the Box, so they draw over both.
            AnimatedVisibility(
                visible = isSelectionMode,
                modifier = Modifier.align(Alignment.TopCenter),
                enter = fadeIn(fadeEnterSpec()),
                exit = fadeOut(fadeExitSpec())
            ) {
                SelectionTopBar(barColor, selectionMode, barColors)
            }
            AnimatedVisibility(
                visible = isSelectionMode,
                modifier = Modifier.align(Alignment.BottomCenter),
                enter = fadeIn(fadeEnterSpec()),
                exit = fadeOut(fadeExitSpec())
            ) {
                // Receives messages and the selection holders, so it can act on the chosen ids,
                // for example by filling forwardSelection and opening the forward dialog.
                SelectionBottomBar(
                    barColor,
                    selectionMode,
                    scope,
                    context,
                    selectedMessageIds,
                    messages,
                    forwardSelection,
                    forwardMessage,
                    showForwardDialog,
                    barColors,
                    snackbarHostState
                )
            }

            // Placed 80dp above the bottom so snackbars clear the composer, and late in the Box so
            // they draw over most layers.
            SnackbarHost(
                snackbarHostState,
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 80.dp)
            )

            // The image viewer opens while a request is set and starts at startIndex within
            // imageUrls. Closing clears the request, which removes the dialog.
            val imageRequest = imageViewer.value
            if (imageRequest != null) {
                ZoomableImageDialog(
                    imageRequest.imageUrls,
                    imageRequest.startIndex,
                    imageRequest.senderName,
                    imageRequest.timeLabel,
                    imageRequest.caption,
                    imageRequest.sourceBounds,
                    {},
                    false,
                    imageRequest.messageIds,
                    { imageViewer.value = null }
                )
            }

            // The video player opens while a request is set. Closing clears the request, which
            // removes the dialog.
            val videoRequest = videoViewer.value
            if (videoRequest != null) {
                VideoPlayerDialog(
                    videoRequest.videoUrl,
                    videoRequest.sourceBounds,
                    videoRequest.title,
                    {},
                    { videoViewer.value = null }
                )
            }
        }
    }
}
