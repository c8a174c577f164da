/*
 * Shows the user's blocked accounts and lets each one be unblocked. BlockedUsersScreen fetches the
 * list once with the stored token and keeps loading, list and error flags in remembered state.
 * From these it picks a spinner, an empty or error message, or a scrolling list of BlockedUserRow
 * items. Each row's unblock button launches a request in the screen's coroutine scope and, on
 * return, drops that user from the local list. A top bar with a back button is drawn over the
 * list, and both share one HazeState.
 */
package app.chat.ui

import com.dranevio.messenger.R

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.network.BlockedUser
import com.dranevio.messenger.network.RetrofitClient
import com.dranevio.messenger.network.TokenManager
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import kotlinx.coroutines.launch
import app.ui.EmptyState
import app.ui.DranevioAvatar
import app.ui.contentColor
import app.ui.containerColor
import app.ui.glassBar
import app.ui.rememberGlassBarColors

/**
 * Renders one blocked account as a row with an avatar, two name lines and an unblock button whose
 * click is handed straight to onUnblock.
 */
@Composable
fun BlockedUserRow(
    user: com.dranevio.messenger.network.BlockedUser,
    onUnblock: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The name falls back to username when display_name is null, so a user without a display
        // name shows it twice, e.g. "alice" above "@alice".
        DranevioAvatar(
            name = user.display_name ?: user.username,
            avatarPath = user.avatar_url,
            size = 44.dp,
            false
        )

        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) gives the names only the width left after the avatar and button, so a long
        // name is cut at one line instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = user.display_name ?: user.username,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
            Text(
                text = "@${user.username}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                maxLines = 1
            )
        }

        TextButton(onClick = onUnblock) {
            UnblockButtonLabel()
        }
    }
}

/**
 * tokenManager supplies the bearer token for both the list fetch and each unblock call, and onBack
 * runs only when the back arrow in the top bar is tapped.
 */
@Composable
fun BlockedUsersScreen(tokenManager: TokenManager, onBack: () -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val barColors = rememberGlassBarColors()
    // These strings are read here during composition because the Toasts are shown from a
    // coroutine, where stringResource cannot be called.
    val unblockedFailed = stringResource(R.string.settings_blocked_unblock_failed)
    val unblockedSuccess = stringResource(R.string.settings_blocked_unblock_success)
    // Starts true so the spinner shows until the first fetch ends, and nothing sets it back to
    // true, so later unblocks never bring the spinner back.
    var isLoading by remember { mutableStateOf(true) }
    var blockedUsers by remember { mutableStateOf(listOf<com.dranevio.messenger.network.BlockedUser>()) }
    var hasLoadError by remember { mutableStateOf(false) }
    // Without a token the list is not loaded and the loading state is left as it is.
    val loadBlockedUsers: suspend () -> Unit = {
        val token = tokenManager.getToken()
        if (token != null) {
            try {
                val resp = RetrofitClient.getInstance().getBlockedUsers("Bearer $token")
                // A non-2xx response keeps whatever list was already there and only raises the
                // error flag, while a successful response with a null body counts as an empty
                // list.
                if (resp.isSuccessful) {
                    blockedUsers = resp.body() ?: emptyList()
                    hasLoadError = false
                } else {
                    hasLoadError = true
                }
            } catch (e: Exception) {
                hasLoadError = true
            } finally {
                // Clears loading whether the request succeeded, returned an error status or threw,
                // so the spinner ends once a token was found.
                isLoading = false
            }
        }
    }

    // The Unit key runs the fetch once, when the screen enters composition, and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        loadBlockedUsers()
    }

    // Shared by the list, which is registered with it through haze, and the top bar, which
    // receives it in glassBar.
    val hazeState = remember { HazeState() }

    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        } else if (blockedUsers.isEmpty()) {
            // An empty list shows the generic error text if the fetch failed and the "no blocked
            // users" text otherwise.
            EmptyState(
                icon = UserIcons.Block,
                title = stringResource(if (hasLoadError) R.string.error_generic else R.string.settings_blocked_empty),
                modifier = Modifier.align(Alignment.Center)
            )
        } else {
            // Top padding is the status bar height plus 56dp, matching the bar's inset spacer and
            // its 56dp row, so the first row starts just below the bar.
            LazyColumn(
                modifier = Modifier.fillMaxSize().haze(hazeState).padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + 56.dp),
                contentPadding = PaddingValues(start = 5.dp, top = 8.dp, end = 5.dp, bottom = 24.dp)
            ) {
                items(blockedUsers) { user ->
                    BlockedUserRow(user, onUnblock = {
                        coroutineScope.launch {
                            // Without a token the tap does nothing.
                            val token = tokenManager.getToken() ?: return@launch
                            try {
                                // The user is dropped from local state once this call returns
                                // without throwing, and the list is not fetched again.
                                RetrofitClient.getInstance().unblockUser("Bearer $token", user.id)
                                // Removing the last user empties the list, which switches the
                                // screen to the empty message.
                                blockedUsers = blockedUsers.filter { it.id != user.id }
                                android.widget.Toast.makeText(context, unblockedSuccess, android.widget.Toast.LENGTH_SHORT).show()
                            } catch (e: Exception) {
                                android.widget.Toast.makeText(context, unblockedFailed, android.widget.Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
            }
        }

        // Drawn after the list inside the Box, so it overlays the list's top edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .glassBar(barColors.containerColor, true, hazeState)
        ) {
            Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Row(modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // The 48dp box gives the back arrow a tap target larger than the icon itself.
                Box(modifier = Modifier.size(48.dp).clickable(onClick = onBack), contentAlignment = Alignment.Center) {
                    Icon(NavigationIcons.ArrowBack, contentDescription = stringResource(R.string.settings_back), tint = barColors.contentColor)
                }
                Text(stringResource(R.string.settings_blocked_users), modifier = Modifier.weight(1f), color = barColors.contentColor, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
