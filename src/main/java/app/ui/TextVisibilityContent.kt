package app.ui

import com.dranevio.messenger.R

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Single line shown inside an AnimatedVisibility scope in the given colour.
 */
class TextVisibilityContent(
    val color: Color,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
        composer: Composer,
        `$changed`: Int,
    ) {
        // Fills the width and aligns to the end, so the one truncated line sits at the right edge
        // in left-to-right layouts.
        TextKt.Text__4IGK_g(
            text = StringResources_androidKt.stringResource(R.string.settings_blocked_overflow, composer, 0),
            modifier = Modifier.fillMaxWidth(1.0f),
            color = color,
            fontSize = 14.sp,
            fontStyle = null,
            fontWeight = FontWeight.SemiBold,
            fontFamily = null,
            letterSpacing = 0L,
            textDecoration = null,
            textAlign = TextAlign.End,
            lineHeight = 0L,
            overflow = 2,
            softWrap = false,
            maxLines = 1,
            minLines = 0,
            onTextLayout = null,
            style = null,
            composer = composer,
            `$changed` = 200112,
            `$changed1` = 3120,
            `$default2` = 120272
        )
    }
}
