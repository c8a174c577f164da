/*
 * Captures the arguments of one of six composable calls in shared untyped fields and calls it
 * again when the composer runs this object, acting as a restart block. type picks the target: 0
 * OutlinedIconButton, 1 HomeScreen, 2 SettingsScreen, 3 VideoPreviewDialogDranevio, 4 LazyColumn,
 * any other value LazyRow. Every constructor writes every field, but a field's meaning depends on
 * the target, and invoke casts each field back by type.
 */
package app.ui.lambdas

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import app.chat.ui.HomeScreen
import app.chat.ui.SettingsScreen
import app.chat.ui2.VideoPreviewDialogDranevio
import com.dranevio.messenger.network.HomeViewModel
import com.dranevio.messenger.network.SettingsViewModel

class HomeScreenParams : (Composer, Int) -> Unit {
    /**
     * param1 through param6 hold different objects per target; param1, for example, is onClick,
     * onNavigateToFeatured, onNavigateToSettings, onDismiss or the list state.
     */
    val param1: Any?
    val param2: Any?
    val param3: Any?
    val param4: Any?
    val param5: Any?
    val param6: Any?
    val param7: Function<*>
    /**
     * The one Boolean input of each target: enabled, bottomSheet, sheetDelegate, isViewOnce or
     * reverseLayout.
     */
    val param8: Boolean
    /**
     * The caller's change flags; invoke sets bit 0 on them so the replayed call runs instead of
     * skipping.
     */
    val param9: Int
    /**
     * Default-argument mask, passed back unchanged.
     */
    val param10: Int
    // Selects which composable invoke() calls again
    val type: Int

    /**
     * border and interactionSource may be null and are cast back as nullable types.
     */
    constructor(onClick: () -> Unit, modifier: Modifier, enabled: Boolean, shape: Shape, colors: IconButtonPalette, border: BorderStroke?, interactionSource: MutableInteractionSource?, content: (Composer, Int) -> Unit, changed: Int, defaultFlags: Int) {
        type = 0
        param1 = onClick
        param2 = modifier
        param8 = enabled
        param3 = shape
        param4 = colors
        param5 = border
        param6 = interactionSource
        param7 = content
        param9 = changed
        param10 = defaultFlags
    }

    /**
     * onNavigateToChatList goes into param3 and onNavigateToFeatured into param1; invoke passes
     * them back in HomeScreen's argument order.
     */
    constructor(viewModel: HomeViewModel, onNavigateToChatList: Function1<*, Unit>, onNavigateToFeatured: () -> Unit, onNavigateToSettings: Function3<*, *, *, Unit>, items: List<*>, content: () -> Unit, header: Function1<*, Unit>, bottomSheet: Boolean, changed: Int, defaultFlags: Int) {
        type = 1
        param2 = viewModel
        param3 = onNavigateToChatList
        param1 = onNavigateToFeatured
        param4 = onNavigateToSettings
        param5 = items
        param6 = content
        param7 = header
        param8 = bottomSheet
        param9 = changed
        param10 = defaultFlags
    }

    constructor(viewModel: SettingsViewModel, onNavigateToSettings: () -> Unit, onEditProfile: () -> Unit, onEditPrivacy: () -> Unit, onEditNotifications: () -> Unit, onEditStorage: () -> Unit, onEditAppearance: () -> Unit, sheetDelegate: Boolean, changed: Int, defaultFlags: Int) {
        type = 2
        param2 = viewModel
        param1 = onNavigateToSettings
        param3 = onEditProfile
        param4 = onEditPrivacy
        param5 = onEditNotifications
        param6 = onEditStorage
        param7 = onEditAppearance
        param8 = sheetDelegate
        param9 = changed
        param10 = defaultFlags
    }

    /**
     * Type 3 replays VideoPreviewDialogDranevio.
     */
    constructor(uri: Uri, title: String, channelId: String, isViewOnce: Boolean, label: String, onConfirm: Function1<*, Unit>, onDismiss: () -> Unit, content: Function4<*, *, *, *, Unit>, changed: Int, defaultFlags: Int) {
        type = 3
        param2 = uri
        param3 = title
        param4 = channelId
        param8 = isViewOnce
        param5 = label
        param6 = onConfirm
        param1 = onDismiss
        param7 = content
        param9 = changed
        param10 = defaultFlags
    }

    /**
     * type must be 4 for LazyColumn or any value outside 0 to 4 for LazyRow; 0 to 3 would make
     * invoke read these fields as another target's arguments. arrangement must implement
     * Arrangement.Vertical and alignment Alignment.Horizontal for LazyColumn, or the reverse pair
     * for LazyRow, or the cast in invoke throws.
     */
    constructor(modifier: Modifier, state: LazyListState, contentPadding: PaddingValues, reverseLayout: Boolean, arrangement: Any?, alignment: Any?, flingBehavior: FlingBehavior, content: LazyListScope.() -> Unit, changed: Int, defaultFlags: Int, type: Int) {
        this.type = type
        param2 = modifier
        param1 = state
        param3 = contentPadding
        param8 = reverseLayout
        param4 = arrangement
        param5 = alignment
        param6 = flingBehavior
        param7 = content
        param9 = changed
        param10 = defaultFlags
    }

    /**
     * p2 is ignored; each branch uses only the stored flags and mask.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (type) {
            0 -> OutlinedIconButton(param1 as () -> Unit, param2 as Modifier, param8, param3 as Shape, param4 as IconButtonPalette, param5 as BorderStroke?, param6 as MutableInteractionSource?, param7 as (Composer, Int) -> Unit, p1, updateChangedFlags(param9 or 0x1), param10)
            1 -> HomeScreen(param2 as HomeViewModel, param3 as Function1<*, Unit>, param1 as () -> Unit, param4 as Function3<*, *, *, Unit>, param5 as List<*>, param6 as () -> Unit, param7 as Function1<*, Unit>, param8, p1, updateChangedFlags(param9 or 0x1), param10)
            2 -> SettingsScreen(param2 as SettingsViewModel, param1 as () -> Unit, param3 as () -> Unit, param4 as () -> Unit, param5 as () -> Unit, param6 as () -> Unit, param7 as () -> Unit, param8, p1, updateChangedFlags(param9 or 0x1), param10)
            3 -> VideoPreviewDialogDranevio(param2 as Uri, param3 as String, param4 as String, param8, param5 as String, param6 as Function1<*, Unit>, param1 as () -> Unit, param7 as Function4<*, *, *, *, Unit>, p1, updateChangedFlags(param9 or 0x1), param10)
            4 -> LazyColumn(param2 as Modifier, param1 as LazyListState, param3 as PaddingValues, param8, param4 as Arrangement.Vertical, param5 as Alignment.Horizontal, param6 as FlingBehavior, param7 as LazyListScope.() -> Unit, p1, updateChangedFlags(param9 or 0x1), param10)
            else -> LazyRow(param2 as Modifier, param1 as LazyListState, param3 as PaddingValues, param8, param4 as Arrangement.Horizontal, param5 as Alignment.Vertical, param6 as FlingBehavior, param7 as LazyListScope.() -> Unit, p1, updateChangedFlags(param9 or 0x1), param10)
        }
    }
}
