/*
 * Draws a 44 dp clickable arrow icon that opens a popup below it. The click only sets two
 * remembered flags. While isPopupShown is true, a focusable Popup hosts
 * DranevioTopBarPopupContent, which receives both flag objects plus all of the caller's callbacks
 * and visibility settings.
 */
package app.chat.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

@Composable
fun RowScope.DranevioTopBarContent(
    iconTint: Color,
    onBackClick: () -> Unit,
    showBackButton: Boolean,
    showMenuIcon: Boolean,
    onMenuClick: () -> Unit,
    onPopupDismiss: () -> Unit,
    showPopup: Boolean,
    onPopupAction: () -> Unit
) {
    // Controls whether the Popup is composed at all. This file only ever sets it to true, and the
    // same state object is passed to the popup content.
    val isPopupShown = remember { mutableStateOf(false) }
    // Set together with isPopupShown on click. Cleared on the popup's dismiss request, such as an
    // outside tap or back press. Dismissing leaves isPopupShown unchanged, so the two flags can
    // differ.
    val expanded = remember { mutableStateOf(false) }
    Box(modifier = Modifier) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .clickable {
                    isPopupShown.value = true
                    expanded.value = true
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = null,
                tint = iconTint
            )
        }
        if (isPopupShown.value) {
            // The offset is in pixels, so 120 places the popup 120 px below the outer Box's
            // top-left at any density. focusable = true lets the popup take key input and back
            // presses.
            Popup(
                offset = IntOffset(0, 120),
                onDismissRequest = { expanded.value = false },
                properties = PopupProperties(focusable = true)
            ) {
                // The arguments are positional, so their order must match
                // DranevioTopBarPopupContent's parameter list.
                DranevioTopBarPopupContent(
                    expanded,
                    isPopupShown,
                    onBackClick,
                    showBackButton,
                    showMenuIcon,
                    onMenuClick,
                    onPopupDismiss,
                    showPopup,
                    onPopupAction
                )
            }
        }
    }
}
