/*
 * Shows a rounded update banner pinned above the navigation bar, with a message and an install
 * button. The banner slides and fades in or out as visible changes. Pressing the button calls the
 * caller's onInstall and nothing else. The banner never shows or dismisses itself.
 */
package app.ui

import com.dranevio.messenger.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun InAppUpdateBanner(
    visible: Boolean,
    onInstall: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The enter offset comes from AnimationLambdas.intDivide2 and the exit offset from
    // AnimationLambdas.intIdentity2. A fade runs alongside each slide.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically(
            initialOffsetY = AnimationLambdas.intDivide2
        ) + fadeIn(),
        exit = slideOutVertically(
            targetOffsetY = AnimationLambdas.intIdentity2
        ) + fadeOut()
    ) {
        // Modifier order matters here. The first padding is an outer margin. The shadow comes
        // before clip so it is not cut off, and clip comes before background so the fill has
        // rounded corners. The last padding spaces the content inside the colored card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .shadow(8.dp, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.primary)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text comes from the update_banner string resource.
            val str = stringResource(R.string.update_banner)
            val onPrimary = MaterialTheme.colorScheme.onPrimary

            // weight(1f) lets the text take all leftover width, which pushes the button to the
            // row's end.
            Text(
                text = str,
                modifier = Modifier.weight(1f),
                color = onPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )

            // The button's content comes from InAppUpdateBannerLambdas.lambda.
            TextButton(
                onClick = { onInstall() },
                content = InAppUpdateBannerLambdas.lambda
            )
        }
    }
}
