/*
 * Renders the post composer as a lazy-list item. On each recomposition it reads the title,
 * selection, loading and picked-image state. It passes these with four remembered callbacks to
 * showPostComposer.
 */
package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.dranevio.messenger.network.PostsViewModel

class PostsListItem(
    private val postsViewModel: PostsViewModel,
    private val context: Context,
    private val titleState: MutableState<String>,
    private val selectionState: MutableState<Int?>,
    private val loadingState: State<Boolean>,
    private val pickerState: MutableState<Uri?>,
    private val callbackState: MutableState<(suspend () -> Unit)?>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        val titleValue = titleState.value
        // Callbacks remembered without keys are built once. They hold the MutableState objects
        // themselves, not snapshots of their values.
        val imageNullLambda = remember { StateValueCallback(titleState, 11) }
        val hasImageBoolean = selectionState.value != null
        val loadingBool = loadingState.value
        // The picked Uri is passed only while nothing is selected. For example, selection 3 with a
        // picked Uri passes null.
        val imageUriLoading = if (selectionState.value != null) null else pickerState.value
        val onPickImageLambda = remember { PairedStateAction(selectionState, callbackState, 12) }
        val onClearImageLambda = remember { SingleStateAction(pickerState, 14) }
        // Keyed on the view model and context. The action receives the selection, title and picker
        // states themselves rather than their current values.
        val onPostLambda = remember(postsViewModel, context) {
            PostsViewModelAction(postsViewModel, selectionState, titleState, pickerState, context, 5)
        }

        showPostComposer(
            titleValue,
            imageNullLambda,
            hasImageBoolean,
            loadingBool,
            imageUriLoading,
            onPickImageLambda,
            onClearImageLambda,
            onPostLambda
        )
    }
}
