/*
 * Packs the arguments for either a post card or a profile screen into one object and replays them
 * to PostCard or ProfileContent when invoked. Each constructor fixes kind and stores its
 * parameters in the same shared fields. A field's meaning therefore depends on which constructor
 * ran. For example, onLike holds the back action for a profile, extra holds onShare or totalCount,
 * and trailing holds a Modifier or the tab callback.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dranevio.messenger.network.Post
import com.dranevio.messenger.network.User

// Shared holder for the post card and the profile content; kind selects which one is shown.
internal class FeedItemComposable {
    private val kind: Int
    private val item: Any
    private val isAdmin: Boolean
    private val onLike: () -> Unit
    private val onComment: () -> Unit
    private val onViews: () -> Unit
    private val onReading: () -> Unit
    private val onEdit: () -> Unit
    private val onDelete: () -> Unit
    private val extra: Any
    private val trailing: Any

    constructor(post: Post, isAdmin: Boolean, onLike: () -> Unit, onComment: () -> Unit, onViews: () -> Unit, onReading: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit, onShare: () -> Unit, modifier: Modifier = Modifier) {
        kind = 0
        item = post
        this.isAdmin = isAdmin
        this.onLike = onLike
        this.onComment = onComment
        this.onViews = onViews
        this.onReading = onReading
        this.onEdit = onEdit
        this.onDelete = onDelete
        extra = onShare
        trailing = modifier
    }

    /**
     * isCurrentUser lands in isAdmin and the profile callbacks fill the post-named fields. invoke
     * hands them back to ProfileContent in this constructor's parameter order.
     */
    constructor(user: User, isCurrentUser: Boolean, onBack: () -> Unit, onOpenSettings: () -> Unit, totalCount: String, onOpenDmsTab: () -> Unit, onOpenOutgoingRequestsTab: () -> Unit, onOpenIncomingRequestsTab: () -> Unit, onOpenGlobalTab: () -> Unit, onTabSelected: (UserTabType) -> Unit) {
        kind = 1
        item = user
        isAdmin = isCurrentUser
        onLike = onBack
        onComment = onOpenSettings
        extra = totalCount
        onViews = onOpenDmsTab
        onReading = onOpenOutgoingRequestsTab
        onEdit = onOpenIncomingRequestsTab
        onDelete = onOpenGlobalTab
        trailing = onTabSelected
    }

    /**
     * The casts hold only because kind is set in the same constructor that fills item, extra and
     * trailing. Kind 0 expects a Post, a () -> Unit and a Modifier, and any other kind expects the
     * profile types. A mismatched pairing throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable operator fun invoke() {
        when (kind) {
            0 -> PostCard(item as Post, isAdmin, onLike, onComment, onViews, onReading, onEdit, onDelete, extra as () -> Unit, trailing as Modifier)
            else -> ProfileContent(item as User, isAdmin, onLike, onComment, extra as String, onViews, onReading, onEdit, onDelete, trailing as (UserTabType) -> Unit)
        }
    }
}
