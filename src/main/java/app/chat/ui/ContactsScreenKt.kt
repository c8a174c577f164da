/*
 * Draws the contacts screen: a friends list grouped by first letter under a glass header that can
 * turn into a search field, and a separate pane for incoming and outgoing friend requests.
 * ContactsScreen owns the screen state (which pane is shown, whether search is open, the query)
 * and reads friends, requests, outgoing, loading and search results from the view model. It passes
 * both into stateless panes and rows, which report every tap back up through lambdas. Accept,
 * decline and cancel go straight to the view model. Typing into the header changes the query,
 * which reruns viewModel.searchUsers and feeds searchResults back into FriendsSearchBody.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.People
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.ui.DranevioAvatar
import app.ui.EmptyState
import app.ui.SkeletonList
import app.ui.dranevioGlass
import app.ui.rememberGlassBarColors
import app.ui.SpacingDp
import app.ui.container
import ui.dranevio.dranevioColors
import app.ui.util.LocalOnlineUserIds
import app.media.TrackJankState
import app.util.formatLastSeen
import app.media.supportsAnimatedLayoutMotion
import com.dranevio.messenger.network.ContactsViewModel
import com.dranevio.messenger.network.FriendUser
import com.dranevio.messenger.network.SearchResult
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.launch

/**
 * Entry point of the screen. It holds showRequests, searchOpen and query as remembered state and
 * chooses between RequestsPane and FriendsPane. The view model's state holders are read with
 * property delegates, so any change to friends, requests, outgoing, loading or searchResults
 * recomposes the screen.
 */
@Composable
fun ContactsScreen(viewModel: ContactsViewModel, onOpenChat: (Int) -> Unit, onOpenProfile: (Int) -> Unit, hasBottomBar: Boolean = false) {
    // Keyed on Unit, so refresh starts once when the screen enters composition. It runs in a
    // coroutine launched inside the effect's scope, and that scope is cancelled when the screen
    // leaves composition.
    LaunchedEffect(Unit) { launch { viewModel.refresh() } }
    val friends: List<FriendUser> by viewModel.friends
    val requests: List<FriendUser> by viewModel.requests
    val outgoing: List<FriendUser> by viewModel.outgoing
    val loading: Boolean by viewModel.loading
    val onlineIds: Set<Int> = LocalOnlineUserIds.current
    var showRequests by remember { mutableStateOf(false) }

    // The back gesture is intercepted only while the requests pane is open, and it returns to the
    // friends pane instead of leaving the screen.
    BackHandler(enabled = showRequests) { showRequests = false }
    // The key is the boolean isEmpty, not the list itself, so the effect reruns only when incoming
    // requests switch between none and some. For example, accepting the last pending request
    // empties the list and closes the pane, even if outgoing requests remain.
    LaunchedEffect(requests.isEmpty()) { if (requests.isEmpty()) showRequests = false }
    var searchOpen by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    val searchResults: List<SearchResult> by viewModel.searchResults
    // Restarts on every change to searchOpen or query and cancels the previous run. Each keystroke
    // therefore issues a new searchUsers call, and closing search sends an empty query.
    LaunchedEffect(searchOpen, query) { launch { viewModel.searchUsers(if (searchOpen) query else "") } }
    // This close-search sequence (close, clear the query, clear the view model results) is
    // repeated in the closeSearch lambdas passed to FriendsPane, so all three copies must change
    // together.
    BackHandler(enabled = searchOpen) { searchOpen = false; query = ""; viewModel.clearSearch() }

    // Added to the bottom content padding of every list. With a bottom bar present, the last rows
    // can then scroll up clear of the bar's 80 dp.
    val bottomPadding: Dp = if (hasBottomBar) 80.dp else 0.dp

    // Selects a crossfade or an instant switch between panes. The two branches below pass
    // identical argument lists, so a change to one call site must be made in the other as well.
    val animatedMotion = supportsAnimatedLayoutMotion()

    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        if (animatedMotion) {
            AnimatedContent(
                targetState = showRequests,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "contactsPane"
            ) { requestsShown ->
                if (requestsShown) {
                    // Positional arguments follow RequestsPane's parameter order: the lists,
                    // online ids, padding, back, then accept, decline, cancel-outgoing and
                    // open-profile.
                    RequestsPane(requests, outgoing, onlineIds, bottomPadding, { showRequests = false }, viewModel::accept, viewModel::decline, viewModel::cancelOutgoing, onOpenProfile)
                } else {
                    // The trailing lambdas are openSearch, closeSearch and setQuery, in the order
                    // FriendsPane declares them.
                    FriendsPane(friends, requests, outgoing, onlineIds, loading, bottomPadding, { showRequests = true }, onOpenChat, onOpenProfile, searchOpen, query, searchResults, { searchOpen = true }, { searchOpen = false; query = ""; viewModel.clearSearch() }, { query = it })
                }
            }
        } else {
            if (showRequests) {
                RequestsPane(requests, outgoing, onlineIds, bottomPadding, { showRequests = false }, viewModel::accept, viewModel::decline, viewModel::cancelOutgoing, onOpenProfile)
            } else {
                FriendsPane(friends, requests, outgoing, onlineIds, loading, bottomPadding, { showRequests = true }, onOpenChat, onOpenProfile, searchOpen, query, searchResults, { searchOpen = true }, { searchOpen = false; query = ""; viewModel.clearSearch() }, { query = it })
            }
        }
    }
}

/**
 * Summary row at the top of the friends list that opens the requests pane. It shows up to three
 * stacked avatars, a subtitle naming up to two senders, and a count badge.
 */
@Composable
private fun RequestsEntryRow(requests: List<FriendUser>, outgoingCount: Int, onClick: () -> Unit) {
    val colors = MaterialTheme.dranevioColors
    // Names fall back from display_name to username to "?". Only the first two are joined, for
    // example "Anna, Boris".
    val names = requests.take(2).joinToString(", ") { it.display_name ?: it.username ?: "?" }
    // The number of senders not named in the subtitle, clamped at zero. With 5 requests, extra is
    // 3; with 1 or 2 requests, it is 0.
    val extra = (requests.size - 2).coerceAtLeast(0)
    // Branch order matters. Incoming requests win over outgoing ones, and the outgoing count
    // appears only when there are no incoming requests. Example: 0 incoming and 3 outgoing gives
    // "Исходящих: 3".
    val subtitle = when {
        requests.isNotEmpty() && extra > 0 -> "От $names и ещё $extra"
        requests.isNotEmpty() -> "От $names"
        outgoingCount > 0 -> "Исходящих: $outgoingCount"
        else -> stringResource(R.string.friend_requests_none)
    }
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        if (requests.isNotEmpty()) {
            // At most three avatars are drawn, so the box width is 40 + 22 × (n − 1) dp: 40 dp for
            // one avatar and 84 dp for three.
            val shown = requests.take(3)
            // Overlapping avatars, each shifted 22dp to the right of the previous one
            Box(modifier = Modifier.width((40 + 22 * (shown.size - 1)).dp).height(40.dp)) {
                shown.forEachIndexed { index, user ->
                    Box(modifier = Modifier.padding(start = (22 * index).dp).size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.background).padding(1.5.dp)) {
                        DranevioAvatar(user.display_name ?: user.username ?: "?", user.avatar_url, 37.dp, showVideoBadge = false)
                    }
                }
            }
        } else {
            // With no incoming requests (only outgoing ones, or none), a single add-person icon
            // replaces the avatar stack.
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Outlined.PersonAdd, null, modifier = Modifier.size(20.dp), tint = Color.White)
            }
        }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.friend_requests_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = colors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The badge shows the full request count, not the three avatars drawn. For 7 requests it
        // reads "7".
        if (requests.isNotEmpty()) {
            Box(
                modifier = Modifier.clip(CircleShape).background(MaterialTheme.colorScheme.primary).padding(horizontal = 8.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                Text("${requests.size}", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.width(8.dp))
        }
        Icon(Icons.Outlined.ChevronRight, null, modifier = Modifier.size(20.dp), tint = colors.textSecondary)
    }
}

/**
 * Friends tab content: a glass header layered over a blurred body that shows search results, a
 * loading skeleton, the grouped friend list, or an empty state. It holds only the list scroll
 * state and focus/blur helpers; all other data arrives as parameters.
 */
@Composable
private fun FriendsPane(friends: List<FriendUser>, requests: List<FriendUser>, outgoing: List<FriendUser>, onlineIds: Set<Int>, loading: Boolean, bottomPadding: Dp, onOpenRequests: () -> Unit, onOpenChat: (Int) -> Unit, onOpenProfile: (Int) -> Unit, searchOpen: Boolean, query: String, searchResults: List<SearchResult>, openSearch: () -> Unit, closeSearch: () -> Unit, setQuery: (String) -> Unit) {
    val animatedMotion = supportsAnimatedLayoutMotion()
    val listState = rememberLazyListState()
    // Called on each recomposition while the list is being scrolled, and skipped otherwise.
    if (listState.isScrollInProgress) {
        TrackJankState("scrolling", "true")
    }

    // Only friends are counted. Online ids of users who are not friends do not affect the header
    // summary.
    val onlineCount = friends.count { it.id in onlineIds }
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // The same focusRequester is attached to the header's text field. Opening search moves focus
    // there so the keyboard can appear, and closing search hides the keyboard.
    LaunchedEffect(searchOpen) {
        if (searchOpen) focusRequester.requestFocus() else keyboard?.hide()
    }

    // Shared blur state. The body box registers itself as the haze source, and the header's
    // dranevioGlass modifier uses the same state to blur whatever scrolls beneath it.
    val hazeState = remember { HazeState() }
    val glassColors = rememberGlassBarColors()
    // The status bar inset is read here so the body can be offset by exactly the header's height,
    // because the header draws its own statusBarsPadding above its 56 dp.
    val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    Box(modifier = Modifier.fillMaxSize()) {
        // Glass top bar drawn above the blurred list content
        val headerModifier = Modifier.zIndex(1f).align(Alignment.TopCenter).fillMaxWidth().dranevioGlass(glassColors.container, true, hazeState).statusBarsPadding().height(56.dp)
        // The header crossfades between its title and search layouts, or switches instantly when
        // animated motion is unsupported. Both paths share headerModifier, so the bar keeps the
        // same position and glass effect.
        if (animatedMotion) {
            AnimatedContent(
                targetState = searchOpen,
                modifier = headerModifier,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "friendsHeader"
            ) { open ->
                FriendsHeaderContent(open, friends.size, onlineCount, query, focusRequester, openSearch, closeSearch, setQuery)
            }
        } else {
            Box(modifier = headerModifier) {
                FriendsHeaderContent(searchOpen, friends.size, onlineCount, query, focusRequester, openSearch, closeSearch, setQuery)
            }
        }

        // The body fills the whole screen behind the header, so the header's glass has content to
        // blur as the list scrolls under it.
        Box(modifier = Modifier.fillMaxSize().haze(hazeState)) {
            // Top padding equals the status bar height plus the 56 dp header, so the first row
            // starts just below the bar.
            Box(modifier = Modifier.fillMaxSize().padding(top = statusBarTop + 56.dp)) {
                // Open search overrides every other state. The skeleton appears only when loading
                // with all three lists empty, so cached data stays visible during a refresh. If
                // any list has entries, the list is drawn, even when it contains only the requests
                // entry row.
                if (searchOpen) {
                    FriendsSearchBody(query, searchResults, onlineIds, bottomPadding, onOpenProfile)
                } else if (loading && friends.isEmpty() && requests.isEmpty() && outgoing.isEmpty()) {
                    SkeletonList(8)
                } else if (friends.isNotEmpty() || requests.isNotEmpty() || outgoing.isNotEmpty()) {
                    // Friends grouped by the uppercased first letter of their name, sections in sorted order
                    val sections = remember(friends) {
                        // Sorts by the raw name with a "#" fallback, compared case-sensitively.
                        // Grouping then uses the trimmed first character in upper case, and
                        // toSortedMap orders the section keys. Example: "alex", "anna" and "Boris"
                        // become sections A (alex, anna) and B (Boris). A blank name falls into
                        // "#". The result is recomputed only when the friends key changes.
                        friends.sortedBy { it.display_name ?: it.username ?: "#" }
                            .groupBy { user ->
                                val name = user.display_name ?: user.username ?: "#"
                                name.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "#"
                            }
                            .toSortedMap()
                    }
                    // Shares listState with the scroll check above, so scrolling this list
                    // triggers the jank tracking.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(bottom = bottomPadding + 12.dp)
                    ) {
                        // The entry row appears whenever either request list is non-empty. It is
                        // the only route into the requests pane from this list.
                        if (requests.isNotEmpty() || outgoing.isNotEmpty()) {
                            item {
                                RequestsEntryRow(requests, outgoing.size, onOpenRequests)
                            }
                        }
                        // Each section adds one header item holding the letter, followed by one
                        // row per friend in that section.
                        for ((letter, users) in sections) {
                            item {
                                Text(letter, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 4.dp))
                            }
                            // The row tap opens the chat, and the round action button opens the
                            // profile.
                            items(users) { user ->
                                FriendRow(user, user.id in onlineIds, { onOpenChat(user.id) }, { onOpenProfile(user.id) })
                            }
                        }
                    }
                } else {
                    // Reached only when not searching, not in the loading-with-nothing state, and
                    // all three lists are empty.
                    EmptyState(
                        icon = Icons.Outlined.PersonAdd,
                        title = stringResource(R.string.contacts_empty_title),
                        subtitle = stringResource(R.string.contacts_empty_body),
                        modifier = Modifier.padding(top = 48.dp)
                    )
                }
            }
        }
    }
}

/**
 * Header contents in one of two layouts: title with the friend/online summary and two action
 * buttons, or a back arrow, a single-line search field and a clear button.
 */
@Composable
private fun FriendsHeaderContent(searchOpen: Boolean, friendCount: Int, onlineCount: Int, query: String, focusRequester: FocusRequester, openSearch: () -> Unit, closeSearch: () -> Unit, setQuery: (String) -> Unit) {
    val colors = MaterialTheme.dranevioColors
    if (!searchOpen) {
        Row(modifier = Modifier.fillMaxSize().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.contacts_title), color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                // The summary string is formatted with the friend count, then the online count, in
                // that argument order.
                Text(stringResource(R.string.contacts_summary, friendCount, onlineCount), color = colors.textTertiary, fontSize = 13.sp)
            }
            Box(modifier = Modifier.size(40.dp).clickable(onClick = openSearch), contentAlignment = Alignment.Center) {
                Icon(Icons.Outlined.Search, stringResource(R.string.contacts_search), tint = colors.textPrimary)
            }
            // Friends are added by searching for their nickname, so this opens the search as well
            Box(modifier = Modifier.size(40.dp).clickable(onClick = openSearch), contentAlignment = Alignment.Center) {
                // This button opens the same search as the search button, as the existing comment
                // explains.
                Icon(Icons.Outlined.PersonAdd, stringResource(R.string.contacts_add_friend), tint = colors.textPrimary)
            }
        }
    } else {
        Row(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            // closeSearch is the lambda from ContactsScreen that also clears the query and the
            // view model results, not just the open flag.
            Box(modifier = Modifier.size(40.dp).clickable(onClick = closeSearch), contentAlignment = Alignment.Center) {
                Icon(Icons.Outlined.ArrowBack, null, tint = colors.textPrimary)
            }
            Spacer(Modifier.width(8.dp))
            // A controlled field: it always shows the parent's query, and each edit goes through
            // setQuery. That change restarts the search effect in ContactsScreen.
            BasicTextField(
                value = query,
                onValueChange = setQuery,
                modifier = Modifier.weight(1f).focusRequester(focusRequester),
                textStyle = TextStyle(color = colors.textPrimary, fontSize = 18.sp),
                singleLine = true,
                cursorBrush = SolidColor(colors.textPrimary),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) { innerTextField() }
                }
            )
            // Shown only when there is text. Clearing sets the query to empty, which reruns the
            // search effect with an empty query while keeping search open.
            if (query.isNotEmpty()) {
                Box(modifier = Modifier.size(40.dp).clickable(onClick = { setQuery("") }), contentAlignment = Alignment.Center) {
                    Icon(Icons.Outlined.Clear, null, tint = colors.textPrimary)
                }
            }
        }
    }
}

/**
 * Body shown while search is open: a prompt, a no-results message, or a list of matching users.
 * Tapping a user passes that user's id to onPick.
 */
@Composable
private fun FriendsSearchBody(query: String, results: List<SearchResult>, onlineIds: Set<Int>, bottomPadding: Dp, onPick: (Int) -> Unit) {
    val colors = MaterialTheme.dranevioColors
    val listState = rememberLazyListState()
    if (listState.isScrollInProgress) {
        TrackJankState("scrolling", "true")
    }
    when {
        // Checked before results, so a blank or whitespace-only query shows the prompt even if
        // stale results are still held. Example: a query of "  " shows the prompt.
        query.isBlank() -> EmptyState(
            icon = Icons.Outlined.Search,
            title = stringResource(R.string.contacts_search_prompt_title),
            subtitle = stringResource(R.string.contacts_search_prompt_body),
            modifier = Modifier.padding(top = 48.dp)
        )
        // Reached only for a non-blank query whose current results list is empty.
        results.isEmpty() -> EmptyState(
            icon = Icons.Outlined.Search,
            title = stringResource(R.string.contacts_search_empty_title),
            subtitle = stringResource(R.string.contacts_search_empty_body),
            modifier = Modifier.padding(top = 48.dp)
        )
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = 12.dp + bottomPadding)
        ) {
            items(results) { result ->
                val name = result.display_name ?: result.username ?: "?"
                // The whole row is the tap target. In FriendsPane, onPick is the open-profile
                // callback.
                Row(modifier = Modifier.fillMaxWidth().clickable(onClick = { onPick(result.id) }).padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The fourth argument marks the avatar as online when the result's id is in
                    // the online set.
                    DranevioAvatar(name, result.avatar_url, SpacingDp.avatar, result.id in onlineIds)
                    Spacer(Modifier.width(14.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(name, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // The @handle line is drawn only when a username is present. display_name
                        // alone produces a single-line row.
                        result.username?.let { Text("@$it", color = colors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                    }
                }
            }
        }
    }
}

/**
 * Requests screen: a back row and title, incoming requests with accept/decline buttons, and a
 * collapsible section for requests the user has sent. Every action is passed up by user id.
 */
@Composable
private fun RequestsPane(requests: List<FriendUser>, outgoing: List<FriendUser>, onlineIds: Set<Int>, bottomPadding: Dp, onBack: () -> Unit, onAccept: (Int) -> Unit, onDecline: (Int) -> Unit, onCancelOutgoing: (Int) -> Unit, onOpenProfile: (Int) -> Unit) {
    // Local and starts collapsed. The pane leaves composition whenever the friends pane is shown,
    // so reopening it collapses the outgoing section again.
    var showOutgoing by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(44.dp).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
                Icon(Icons.Outlined.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
            }
            Text(stringResource(R.string.friend_requests_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        }
        // The empty state requires both lists to be empty. With only outgoing requests, the list
        // still shows the collapsible section.
        if (requests.isEmpty() && outgoing.isEmpty()) {
            EmptyState(
                icon = Icons.Outlined.People,
                title = stringResource(R.string.friend_requests_empty_title),
                subtitle = stringResource(R.string.friend_requests_empty_body),
                modifier = Modifier.padding(top = 48.dp)
            )
        } else {
            LazyColumn(contentPadding = PaddingValues(bottom = 12.dp + bottomPadding)) {
                // Incoming requests come first, so the outgoing header always sits below them.
                items(requests) { user ->
                    RequestRow(user, user.id in onlineIds, { onAccept(user.id) }, { onDecline(user.id) }, { onOpenProfile(user.id) })
                }
                if (outgoing.isNotEmpty()) {
                    item {
                        // Tapping the header toggles the local expanded flag. It does not touch
                        // the view model.
                        MyRequestsHeader(outgoing.size, showOutgoing, { showOutgoing = !showOutgoing })
                    }
                    // Outgoing rows are added to the lazy list only while the section is expanded.
                    if (showOutgoing) {
                        items(outgoing) { user ->
                            OutgoingRow(user, user.id in onlineIds, { onCancelOutgoing(user.id) }, { onOpenProfile(user.id) })
                        }
                    }
                }
            }
        }
    }
}

/**
 * Clickable header for the sent-requests section, showing the count and an arrow that reflects
 * whether the section is expanded.
 */
@Composable
private fun MyRequestsHeader(count: Int, expanded: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.dranevioColors
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.friend_requests_outgoing), modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Text(count.toString(), color = colors.textSecondary, fontSize = 14.sp)
        Spacer(Modifier.width(8.dp))
        // The up arrow means expanded and the down arrow means collapsed.
        Icon(if (expanded) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore, null, modifier = Modifier.size(20.dp), tint = colors.textSecondary)
    }
}

/**
 * Incoming request row. Tapping the row opens the profile, and the two buttons below the name
 * accept or decline.
 */
@Composable
private fun RequestRow(user: FriendUser, isOnline: Boolean, onAccept: () -> Unit, onDecline: () -> Unit, onClick: () -> Unit) {
    val colors = MaterialTheme.dranevioColors
    val name = user.display_name ?: (user.username ?: "?")
    // Top alignment keeps the avatar beside the name rather than centred on the taller column that
    // holds the buttons.
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.Top) {
        DranevioAvatar(name, user.avatar_url, SpacingDp.avatar, isOnline)
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            user.username?.let { Text("@$it", color = colors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.Top) {
                // Both buttons take weight 1f, so they split the width equally. Each has its own
                // clickable, so a tap on a button does not also open the profile.
                Box(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.primary).clickable(onClick = onAccept).padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(stringResource(R.string.friend_request_accept), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
                Spacer(Modifier.width(10.dp))
                // Decline is drawn as an outlined button with an onSurface border at 18% alpha, in
                // contrast to the filled accept button.
                Box(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).border(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.18f), RoundedCornerShape(12.dp)).clickable(onClick = onDecline).padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(stringResource(R.string.friend_request_decline), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}

/**
 * Sent-request row. Tapping the row opens the profile, and the outlined button cancels the
 * request.
 */
@Composable
private fun OutgoingRow(user: FriendUser, isOnline: Boolean, onCancel: () -> Unit, onOpen: () -> Unit) {
    val colors = MaterialTheme.dranevioColors
    val name = user.display_name ?: (user.username ?: "?")
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        DranevioAvatar(name, user.avatar_url, SpacingDp.avatar, isOnline)
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            user.username?.let { Text("@$it", color = colors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        }
        Spacer(Modifier.width(8.dp))
        // The cancel button has its own clickable, so it triggers onCancel rather than the row's
        // onOpen.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(10.dp)).border(1.dp, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.18f), RoundedCornerShape(10.dp)).clickable(onClick = onCancel).padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(stringResource(R.string.friend_request_cancel), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * Friend row. Tapping the row calls onClick, and the round button calls onAction; FriendsPane
 * wires these to opening the chat and the profile.
 */
@Composable
private fun FriendRow(user: FriendUser, isOnline: Boolean, onClick: () -> Unit, onAction: () -> Unit) {
    val colors = MaterialTheme.dranevioColors
    val name = user.display_name ?: (user.username ?: "?")
    // Online users get the online string. Everyone else gets "был(а) " followed by whatever
    // formatLastSeen returns for last_seen.
    val status = if (isOnline) {
        stringResource(R.string.contacts_online)
    } else {
        "был(а) " + formatLastSeen(user.last_seen)
    }

    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        DranevioAvatar(name, user.avatar_url, SpacingDp.avatar, isOnline)
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = name,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = status,
                color = if (isOnline) MaterialTheme.colorScheme.primary else colors.textSecondary,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // A 40 dp circle tinted with primary at 14% alpha, with its own clickable so it fires
        // onAction instead of the row's onClick.
        Box(modifier = Modifier.size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.14f)).clickable(onClick = onAction), contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Outlined.Check,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
