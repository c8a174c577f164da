/*
 * Composable AnimatedVisibility content that draws a 56dp rounded square filled with the theme
 * primary color, with a white icon centered inside. The square is clickable with a press-scale
 * effect. Its click action is a StateSetterAction built from the shared visibleState with mode 4.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import app.ui.modifier.pressScaleClickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.crypto.tink.shaded.protobuf.o0_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

internal class AnimatedIconContent2(
    private val visibleState: MutableState<Boolean>
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun AnimatedVisibilityScope.invoke() {
        // Clipping comes before background, so the fill follows the rounded corners; that is why a
        // plain RectangleShape is enough for the background.
        val background = Modifier.size(56.dp)
            .clip(
            RoundedCornerShape(DranevioDimens.cornerRadius)
        ).background(MaterialTheme.colorScheme.primary, RectangleShape)
        // This is remembered without keys, so one action instance is kept across recompositions.
        val action = remember { StateSetterAction(visibleState, 4) }
        Box(
            modifier = background.pressScaleClickable(action),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = o0_2.x(),
                contentDescription = stringResource(Strings.search_messages),
                tint = Color.White
            )
        }
    }
}
