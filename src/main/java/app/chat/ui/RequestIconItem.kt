/*
 * Draws one 48 by 72 dp rounded, clickable tile on the app's surface color. With no message it
 * shows a 20 dp info icon in iconTint. With a message it shows a fixed localized request label in
 * 10 sp centered text instead of the message itself. Clicks go through a remembered BoundAction
 * that wraps onAction.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.common.BoundAction
import app.chat.icons.IconPainters
import ui.dranevio.dranevioColors
import com.dranevio.messenger.R

class RequestIconItem(
    private val onAction: (Any?) -> Unit,
    private val message: String?,
    private val iconTint: Color,
    private val textColor: Color
) : @Composable LazyItemScope.() -> Unit {

    /**
     * Only a null message counts as empty.
     */
    private val isEmpty get() = message == null

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Remembered on onAction so the click wrapper keeps one instance across recompositions.
        // The 11 is handed to BoundAction unchanged.
        val onClick = remember(onAction) { BoundAction(11, onAction) }
        val wrapperModifier = Modifier
            .size(width = 48.dp, height = 72.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.dranevioColors.surface)
            .clickable(onClick = onClick)
        Box(modifier = wrapperModifier, contentAlignment = Alignment.Center) {
            if (isEmpty) {
                Icon(
                    imageVector = IconPainters.info(),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = iconTint
                )
            } else {
                // The message content is never displayed here; whether it is present only decides
                // that this label appears.
                Text(
                    text = stringResource(R.string.request_message),
                    color = textColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
