/*
 * Draws a full-screen, semi-transparent black overlay inside an animated-visibility scope. The
 * overlay holds a white spinner and a line of text about video-quality loading. The text is read
 * from the shared option state on every recomposition, so it follows the current option while the
 * overlay is visible.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R

internal class LoadingIndicatorContent(private val membersState: MutableState<VideoQualityOption>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // At 0.48 alpha the overlay darkens whatever lies underneath without hiding it, and it
        // centres the spinner group.
        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.48f)), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator(modifier = Modifier.size(38.dp), color = Color.White, strokeWidth = 3.dp)
                Spacer(modifier = Modifier.height(14.dp))
                // An option whose targetHeight is null gets the automatic-quality loading text.
                // Any other option has its label inserted into the quality-specific string.
                Text(text = if (membersState.value.targetHeight == null) stringResource(R.string.video_quality_loading_auto) else stringResource(R.string.video_quality_loading_quality, membersState.value.label), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }    
    }
}
