/*
 * Shows, as AnimatedVisibility content, the blocked-list overflow string as a single semibold 14
 * sp line in the given color. The text spans the full width, is aligned to the end edge and is
 * ellipsized when too long. Parameters not set here come from LocalTextStyle.
 */
package app.ui

import com.dranevio.messenger.R

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

class TextVisibilityContent(
    val color: Color,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * Adapts the stored extension lambda to the three-argument function type through an unchecked
     * cast. The scope is passed as receiver, followed by the composer and flags, so the cast
     * relies on the composable lambda accepting those as plain arguments.
     */
    override fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
        composer: Composer,
        `$changed`: Int,
    ) = @Suppress("UNCHECKED_CAST") (body as (AnimatedVisibilityScope, Composer, Int) -> Unit)(`$this$AnimatedVisibility`, composer, `$changed`)
    /**
     * Initialized at construction, before invoke can run, so body is never null when it is read.
     * color is captured from the property at each composition.
     */
    private val body: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_blocked_overflow),
            modifier = Modifier.fillMaxWidth(1.0f),
            color = color,
            fontSize = 14.sp,
            fontStyle = null,
            fontWeight = FontWeight.SemiBold,
            fontFamily = null,
            letterSpacing = TextUnit.Unspecified,
            textDecoration = null,
            textAlign = TextAlign.End,
            lineHeight = TextUnit.Unspecified,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            minLines = 1,
            onTextLayout = null,
            style = LocalTextStyle.current
        )
    }
}
