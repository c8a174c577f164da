/*
 * Stores eight values and, when invoked, passes all of them by name to showPostComposer. Because
 * invoke is composable, it can only be called from inside another composable function.
 */
package app.chat.ui

import android.net.Uri
import androidx.compose.runtime.Composable

class SearchBarContent(
    private val title: String,
    private val onTitleChange: (String) -> Unit,
    private val showIcon: Boolean,
    private val showCounter: Boolean,
    private val imageUri: Uri,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        showPostComposer(
            title = title,
            onTitleChange = onTitleChange,
            showIcon = showIcon,
            showCounter = showCounter,
            imageUri = imageUri,
            onClick = onClick,
            onLongClick = onLongClick,
            onDismiss = onDismiss
        )
    }
}
