/*
 * Lays out a user's three counters (friends, posts and common groups) in one vertically centred
 * row, with a divider between neighbouring stats.
 */
package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R
import com.dranevio.messenger.network.User

class UserStatsCard(
    private val user: User
) : (@Composable ColumnScope.() -> Unit) {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Modifier.weight here comes from the Row's scope, and each stat gets weight 1f. The
            // three stats therefore split the width left after the dividers equally; for example,
            // if 300 units remain, each stat gets 100.
            showProfileStat(user.friends_count, stringResource(R.string.profile_friends), Modifier.weight(1f))
            showStatDivider()
            showProfileStat(user.posts_count, stringResource(R.string.profile_posts), Modifier.weight(1f))
            showStatDivider()
            showProfileStat(user.common_groups_count, stringResource(R.string.profile_common), Modifier.weight(1f))
        }
    }
}
