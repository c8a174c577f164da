/*
 * Composable content that switches on kind to one of thirteen renderers and casts target to the
 * type each one needs. The renderers cover onboarding screens and slides, a profile stats card,
 * the round video settings dialog, dialog, popup and ComposeView content, a navigation dialog
 * host, a shared transition scope, an infinite transition, a Box, a text field cursor handle, and
 * text link composables.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSharedTransitionApi::class)

package app.chat.ui

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.TextFieldCursorHandle
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.window.DialogLayout
import androidx.compose.ui.window.PopupLayout
import androidx.navigation.compose.DialogHost
import androidx.navigation.compose.DialogNavigator
import app.chat.video.RoundVideoSettingsDialog
import com.dranevio.messenger.network.User

class ScreenContentUpdater(
    private val target: Any?,
    private val flags: Int,
    private val kind: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // A target whose type does not match its kind throws ClassCastException during
        // composition. Any kind outside 0 to 11, negative values included, goes to the text link
        // branch.
        when (kind) {
            0 -> OnboardingScreen(target as (Any?) -> Unit)
            1 -> renderSlide(target as OnboardingSlide)
            2 -> showProfileStatsCard(target as User)
            3 -> RoundVideoSettingsDialog(target as () -> Unit)
            4 -> (target as DialogLayout).Content()
            5 -> (target as PopupLayout).Content()
            6 -> DialogHost(target as DialogNavigator)
            7 -> SharedTransitionScope(target as @Composable SharedTransitionScope.(Modifier) -> Unit)
            8 -> (target as InfiniteTransition).run()
            9 -> Box(target as Modifier)
            10 -> (target as ComposeView).Content()
            11 -> TextFieldCursorHandle(target as TextFieldSelectionManager)
            else -> (target as TextLinkScope).LinksComposables()
        }
    }
}
