/*
 * Renders a chat's top bar in one of two forms, chosen by the visible argument: a search bar bound
 * to the query text and a list of match positions, or a chat header with title, subtitle, pin
 * state and menu callbacks. The constructor only holds state holders and dependencies, and invoke
 * reads their current values during composition so the bar recomposes when they change. Each
 * callback object is built inside remember, keyed on what it captures, so it is reused across
 * recompositions. queryState and queryField are shared by both forms: the search bar edits them
 * and the header's search actions receive the same holders together with searchTextState.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.actions.HeaderAction
import app.chat.ui2.ChatHeader
import app.chat.ui2.ChatSearchBar
import app.navigation.ScreenActions
import app.media.LayerList
import app.ui.ChatMenuAction
import app.ui.GlassBarColors
import app.ui.KeyboardFocusHelper
import com.dranevio.messenger.network.ChatViewModel
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.hapticfeedback.HapticFeedback

/**
 * Parameters are kept as given for the instance's life; several names don't match their types
 * (listState is a FocusManager, pagerState a HapticFeedback, sessionStore a CoroutineScope,
 * repository a LayerList), so go by type when wiring them.
 */
class ChatSearchContent(
    private val searching: Boolean,
    private val queryState: MutableState<String>,
    private val queryField: MutableIntState,
    private val colors: GlassBarColors,
    private val onSearchClose: () -> Unit,
    private val matchCountState: State<List<Int>>,
    private val chatTitle: String,
    private val query: String,
    private val isGroup: Boolean,
    private val isMuted: Boolean,
    private val matchIndex: Int?,
    private val hasAvatar: Boolean,
    private val chatInfo: KeyboardFocusHelper,
    private val onCloseSearch: () -> Unit,
    private val listState: FocusManager,
    private val repository: LayerList,
    private val chatViewModel: ChatViewModel,
    private val searchTextState: MutableState<String>,
    private val tokenManager: TokenManager,
    private val onRefresh: Function1<Int, Unit>,
    private val pagerState: HapticFeedback,
    private val pinnedState: MutableState<Boolean>,
    private val sessionStore: CoroutineScope,
    private val context: Context,
    private val titleState: State<String>,
    private val subtitleState: State<String>,
    private val typingState: MutableState<Boolean>,
    private val draftState: MutableIntState
) {
    @Composable
    fun invoke(
        animatedContent: AnimatedContentScope,
        visible: Boolean
    ) {
        // visible picks the search bar over the header; the separate searching flag is passed to
        // both forms.
        if (visible) {
            val value = queryState.value
            // Rebuilt only when the queryState or queryField holder objects change, not when their
            // values change.
            val onQueryChange = remember(queryState, queryField) {
                CallbackInvoker(queryState, queryField, 0)
            }
            val totalCount = matchCountState.value.size
            // The shown position is 1-based: queryField's value is clamped to the list's index
            // range, then one is added. With 5 matches, a value of 7 gives 5 and a value of -2
            // gives 1; with no matches both counts are 0.
            val currentIndex = if (matchCountState.value.isEmpty()) 0 else {
                queryField.intValue.coerceIn(0, matchCountState.value.size - 1) + 1
            }
            val onPrev = remember(queryField, matchCountState) {
                ScreenActions(queryField, 9, matchCountState)
            }
            val onNext = remember(queryField) {
                SearchIndexAction(2, queryField)
            }
            ChatSearchBar(
                value, searching, onQueryChange, totalCount, currentIndex,
                Color.Transparent, colors.background, colors.content, null,
                onSearchClose, onPrev, onNext
            )
        } else {
            val value = titleState.value
            val value1 = subtitleState.value
            val onBack = remember(chatInfo, onCloseSearch) {
                ScreenActions(chatInfo, 10, onCloseSearch)
            }
            // Keyed on every value the menu action captures, so a change in the title, query,
            // match index or any callback builds a fresh action.
            val onHeaderClick = remember(
                listState, chatInfo, searching, isGroup, repository, chatViewModel,
                chatTitle, query, matchIndex, searchTextState, onCloseSearch, tokenManager, onRefresh
            ) {
                HeaderMenuAction(
                    listState, chatInfo, searching, isGroup, repository, chatViewModel,
                    chatTitle, query, matchIndex, searchTextState, onCloseSearch, tokenManager, onRefresh
                )
            }
            val onSearchClick = remember(pagerState, queryState, queryField, searchTextState) {
                HeaderAction(pagerState, queryState, queryField, searchTextState, 3)
            }
            val onSearchReset = remember(queryState, queryField, searchTextState) {
                ChatMenuAction(queryState, queryField, searchTextState, 8)
            }
            // Reading the value here subscribes this composition to pin changes.
            val pinned = pinnedState.value
            val onPinClick = remember(chatViewModel, pinnedState, sessionStore, tokenManager) {
                HeaderAction(chatViewModel, sessionStore, pinnedState, tokenManager, 4)
            }
            // Has no keys, so it is created once while this branch stays composed and keeps the
            // first typingState even if a later instance passes another.
            val onToggle = remember {
                StateAction(typingState, 6)
            }
            val onWallpaperAction = remember(context, chatViewModel) {
                ChatMenuAction(context, chatViewModel, draftState, 7)
            }
            // A custom wallpaper is stored per chat in shared preferences
            val chatId = chatViewModel.getChatId()
            // True only when chatId is positive and the preferences hold a non-null string under
            // chat_<id>, such as chat_42; otherwise false without opening preferences. The read
            // repeats on each recomposition of this branch.
            val hasChatAvatar = (if (chatId > 0)
                context.getSharedPreferences("chat_wallpapers", Context.MODE_PRIVATE)
                    .getString("chat_$chatId", null)
            else null) != null
            // The header gets the same transparent color and glass bar colors as the search bar.
            ChatHeader(
                chatTitle, query, searching, isGroup, isMuted, matchIndex,
                value, hasAvatar, value1, Color.Transparent,
                colors.background, colors.content, null,
                onBack, onHeaderClick, onSearchClick, onSearchReset,
                pinned, onPinClick, onToggle, onWallpaperAction, hasChatAvatar
            )
        }
    }
}
