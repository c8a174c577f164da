/*
 * Renders a rounded card with a title and the current friend list, read from State so that the
 * card recomposes when the list changes. An empty list shows a placeholder message instead of
 * rows. Otherwise each friend becomes a tappable row with an avatar, a one-line name and a
 * chevron, and a tap passes that friend to onFriendClick.
 */
package app.chat.ui2

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R
import com.dranevio.messenger.network.FriendUser
import app.ui.pressClickable
import ui.dranevio.SpacingDp
import ui.dranevio.dranevioColors
import app.media.PreferredRefreshRateEffect
import app.ui.DranevioAvatar
import app.ui.icons.AppIcons

@Composable
fun FriendListScreen(friends: State<List<FriendUser>>, onFriendClick: (FriendUser) -> Unit) {
    PreferredRefreshRateEffect()

    // The width is 92% of the space, capped at 480dp: 360dp gives 331.2dp, 600dp gives 480dp. Clip
    // comes before background so the fill gets rounded corners, and padding comes last so it sits
    // inside the fill.
    Column(
        (Modifier.fillMaxWidth(0.92f).widthIn(max = 480.dp)).clip(RoundedCornerShape(20.dp)).background(MaterialTheme.colorScheme.surface).padding(vertical = 20.dp))
    {
        Text(
            text = stringResource(R.string.aliases),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold)
        Spacer(modifier = (Modifier.height(12.dp)))

        // Reading value during composition subscribes this screen to later list changes.
        val currentFriends = friends.value
        if (currentFriends.isEmpty()) {
            Text(
                text = stringResource(R.string.smth_friend2),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                color = MaterialTheme.dranevioColors.secondary,
                fontSize = 14.sp)
        } else {
            // All rows are composed at once; the column scrolls only when it is taller than the
            // card.
            Column(
                (Modifier.verticalScroll(rememberScrollState())),
                Arrangement.Top,
                Alignment.Start)
            {
                // The name falls back from display_name to username to "?": with a null
                // display_name and username "ann", the row shows "ann".
                currentFriends.forEach { friend ->
                    val name = friend.display_name ?: friend.username ?: "?"
                    // pressClickable comes before padding, so the padded area also reacts to taps.
                    Row((Modifier.fillMaxWidth().pressClickable({ onFriendClick(friend) }).padding(horizontal = 20.dp, vertical = 8.dp)),
                        verticalAlignment = Alignment.CenterVertically)
                    {
                        DranevioAvatar(name, friend.avatar_url, SpacingDp.smallSize.dp)
                        Spacer(modifier = (Modifier.width(12.dp)))
                        // weight(1f) gives the name the width left after the avatar and chevron,
                        // so a long name is cut with an ellipsis and the chevron stays at the end.
                        Text(
                            text = name,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        modifier = Modifier.weight(1f))
                        // The chevron has no description because the row's text already names the
                        // friend.
                        Icon(
                            AppIcons.chevronRight,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.primary)
                    }
                }

            }
        }
    }
}
