/*
 * Renders a full-width row of three labelled icon columns (reply, complain and copy), each handing
 * its click to a handler object built from the constructor's states. The handlers are created
 * inside remember blocks keyed on some of those states, so one instance survives recomposition
 * until a key changes. The states belong to the caller and are only passed through here. The first
 * two columns are tinted with the glass palette, while the copy column uses the theme accent
 * colour.
 */
package app.chat.ui

import com.dranevio.messenger.R

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.dranevio.dranevioColors
import app.ui.GlassBarColors
import app.ui.lambdas.AppIcons
import kotlinx.coroutines.CoroutineScope

// Bar of three equally weighted actions drawn above the navigation bar.
internal class AnimatedActionMenu(
    private val containerColor: Color,
    private val visibleState: MutableState<Any?>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val sendingState: MutableState<Any?>,
    private val navigator: State<Any?>,
    private val draftState: MutableState<Any?>,
    private val replyState: MutableState<Any?>,
    private val attachmentState: MutableState<Any?>,
    private val palette: GlassBarColors,
    private val repository: SnackbarHostState
) {
    @Composable
    fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // Modifier order matters: the background is drawn before the navigation-bar insets
        // padding, so the container colour also fills the area behind the system bar. The insets
        // padding then lifts the content above it, and the 16dp/10dp padding spaces the columns
        // inside.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(containerColor, ShapeCorner.shape)
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The reply handler is rebuilt only when the visibleState instance changes. The
            // navigator, draft, reply and attachment states it captures are the ones seen the
            // first time that key was composed.
            val replyContextLambda = remember(visibleState) {
                ContextActionLambda(navigator, visibleState, draftState, replyState, attachmentState)
            }
            // Each column takes weight 1f, so the three share the row width equally after the
            // horizontal padding.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .actionClickable(onClick = replyContextLambda),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon has no content description of its own; the Text below it is the
                // column's readable label.
                Icon(
                    imageVector = AppIcons.reply,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = palette.background
                )
                // A 3dp gap separates the 24dp icon from its 11sp label; the other two columns
                // repeat the same layout.
                Spacer(Modifier.height(3.dp))
                Text(
                    text = stringResource(R.string.chat_action_reply),
                    color = palette.background,
                    fontSize = 11.sp
                )
            }
            // This uses a different ContextActionLambda constructor from the reply column, taking
            // the coroutine scope, the snackbar host and the context. It is rebuilt when any of
            // its three keys changes.
            val copyContextLambda = remember(visibleState, scope, context) {
                ContextActionLambda(scope, navigator, visibleState, repository, context)
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .actionClickable(onClick = copyContextLambda),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = AppIcons.complain,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = palette.background
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = stringResource(R.string.chat_complain),
                    color = palette.background,
                    fontSize = 11.sp
                )
            }
            // The copy column's click goes to ClosePopupAction with visibleState, sendingState and
            // the code 4. It is rebuilt whenever either state instance changes.
            val closeAction = remember(sendingState, visibleState) {
                ClosePopupAction(visibleState, sendingState, 4)
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .actionClickable(onClick = closeAction),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Both the icon and the label use the theme accent colour rather than
                // palette.background, which sets this column apart from the other two.
                Icon(
                    imageVector = AppIcons.copy,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.dranevioColors.accent
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = stringResource(R.string.common_copy),
                    color = MaterialTheme.dranevioColors.accent,
                    fontSize = 11.sp
                )
            }
        }
    }
}
