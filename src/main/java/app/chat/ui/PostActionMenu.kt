/*
 * Composable menu body that shows one action item whose label and icon both follow
 * labelToggleState, with a click callback bound to the view model and refreshState.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.dispatch.CallbackInvoker
import app.ui.DranevioActionMenu
import app.ui.MenuItem
import com.dranevio.messenger.network.PostsViewModel
import common.Coroutines
import icons.AppIcons
import kotlin.jvm.internal.Lambda

class PostActionMenu(
    val viewModel: PostsViewModel,
    val labelToggleState: State<Boolean>,
    val refreshState: MutableState<*>
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    override fun invoke(value: Any?, value1: Any?): Any? {
        // The untyped two-argument entry unboxes the Composer and the Int, then delegates to the
        // typed overload.
        invoke(value as Composer, (value1 as Number).toInt())
        return Unit
    }

    @Composable
    fun invoke(composer: Composer, i: Int) {
        // Reading labelToggleState.value here makes this composition recompose on a toggle, so the
        // label and icon switch together.
        val label = stringResource(
            if (labelToggleState.value) 2131886264 else 2131886267
        )
        val icon = if (labelToggleState.value) AppIcons.collapseIcon() else Coroutines.expandIcon()
        // The callback is only recreated when the view model changes
        val onClick = remember(viewModel) { CallbackInvoker(viewModel, 20, refreshState) }
        DranevioActionMenu(items = listOf(MenuItem(label, icon, onClick)))
    }
}
