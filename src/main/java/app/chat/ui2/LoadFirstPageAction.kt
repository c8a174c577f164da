/*
 * A no-argument callback that passes its four held state objects to resetPicker, in constructor
 * order, each time it is invoked. It keeps no state of its own.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class LoadFirstPageAction(
    private val pageState: MutableState<List<GalleryMediaItem>>,
    private val pageIndexState: MutableIntState,
    private val loadingState: MutableState<Boolean>,
    private val pageIndexState2: MutableIntState
) : () -> Unit {

    override fun invoke() {
        resetPicker(pageState, pageIndexState, loadingState, pageIndexState2)
    }
}
