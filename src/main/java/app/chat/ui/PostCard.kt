/*
 * Renders one post as a Compose layout: an author header, optional text and media, a like and view
 * counter row, a thin divider and a comment row. All shown state is read from post and colors on
 * each recomposition, and onLike and onOpen are the only ways taps leave the card. The private
 * functions at the end supply the icons used in that layout.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.DranevioAvatar
import com.dranevio.messenger.network.Post
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.ui.graphics.vector.ImageVector
import theme.Dimens
import ui.dranevio.DranevioColors

private class PostCard(
    private val post: Post,
    private val colors: DranevioColors,
    private val onOpen: () -> Unit,
    private val authorName: String,
    private val onLike: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The header shows authorName, passed in separately, next to the avatar path stored on
            // the post.
            DranevioAvatar(name = authorName, avatarPath = post.author_avatar, size = Dimens.avatarSize)
            Spacer(Modifier.width(10.dp))
            Column {
                Text(authorName, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                // The date line is the string formatPostDate builds from created_at.
                Text(formatPostDate(post.created_at), color = colors.textSecondary, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(10.dp))
        // Null or blank content skips both the text and its spacer, so no extra gap appears before
        // media.
        if (!post.content.isNullOrBlank()) {
            Text(post.content, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, lineHeight = 21.sp)
            Spacer(Modifier.height(10.dp))
        }
        // The media block and its spacer appear only when media_url is non-null.
        post.media_url?.let {
            PostMediaImage(it)
            Spacer(Modifier.height(10.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Heart and count share one click target; the card only calls onLike and shows the new
            // state when a changed post arrives.
            Box(modifier = Modifier.clickable(onClick = onLike)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // With liked_by_me true the icon is the heart from invokeColorScheme tinted
                    // with the error color; with false it is the outline heart in textSecondary.
                    Icon(
                        imageVector = if (post.liked_by_me) invokeColorScheme() else outlineHeart(),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (post.liked_by_me) MaterialTheme.colorScheme.error else colors.textSecondary,
                    )
                    // The count is hidden at zero: 0 likes shows just the heart, 3 likes shows the
                    // heart and "3".
                    if (post.like_count > 0) {
                        Spacer(Modifier.width(6.dp))
                        Text(post.like_count.toString(), color = colors.textSecondary, fontSize = 14.sp)
                    }
                }
            }
            // The weighted spacer takes all free width, pushing the view icon and count to the
            // right edge.
            Spacer(Modifier.weight(1f))
            Icon(
                imageVector = viewsIcon(),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = colors.textSecondary,
            )
            Spacer(Modifier.width(6.dp))
            Text(post.view_count.toString(), color = colors.textSecondary, fontSize = 14.sp)
        }
        Spacer(Modifier.height(10.dp))
        // A 0.5 dp full-width line in textSecondary at 15% alpha divides stats from the comment
        // row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(colors.textSecondary.copy(alpha = 0.15f), RectangleShape),
        )
        Spacer(Modifier.height(10.dp))
        // The whole row is one click target, so taps anywhere on it, including the send icon, call
        // onOpen.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = commentIcon(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colors.textSecondary,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = if (post.comment_count > 0) {
                    stringResource(R.string.post_comments_count, post.comment_count)
                } else {
                    stringResource(R.string.post_comment)
                },
                color = colors.textSecondary,
                fontSize = 14.sp,
                modifier = Modifier.weight(1f),
            )
            Icon(
                imageVector = shareIcon(),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colors.textSecondary,
            )
        }
    }
}

/** The filled heart of a liked post. */
private fun invokeColorScheme(): ImageVector = PostIcons.Heart
/**
 * Outline heart for posts the current user has not liked.
 */
private fun outlineHeart(): ImageVector = Icons.Filled.FavoriteBorder
/**
 * Views, comment and send icons all come from PostIcons.
 */
private fun viewsIcon(): ImageVector = PostIcons.Eye
private fun commentIcon(): ImageVector = PostIcons.Comment
private fun shareIcon(): ImageVector = PostIcons.Send
