/*
 * Draws a fixed-width, elevated card that explains a refresh-rate threshold, can show a checkbox
 * row bound to prefs, and ends with two text buttons. The title and description strings depend on
 * whether more than one refresh-rate mode exists. The checkbox row appears only when disableToggle
 * is true. Tapping the row runs a RefreshModeTransition built from tr and prefs, and its check
 * mark follows prefs.value. The accept button calls performTasks, while the select button tells
 * onToggle whether disableToggle and prefs.value are both true.
 */
package app.ui

import com.dranevio.messenger.R

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.RefreshRateEffects

@Composable
fun RefreshRateSection(refreshRateModes: Int, disableToggle: Boolean, tr: Context, prefs: MutableState<Boolean>, triggerCheck: String, performTasks: () -> Unit, onToggle: Function1<Boolean, Unit>) {

    // Invoked on every composition of this section, before any of the card is laid out.
    app.media.PreferredRefreshRateEffect()

    // More than one mode picks the threshold wording. For example, 2 modes gives
    // hz_threshold_desc, while 1 or 0 gives hz_screen_threshold_desc.
    val refreshRateStyle =
    if (refreshRateModes>1) R.string.hz_threshold_desc else R.string.hz_screen_threshold_desc

    val refreshTitleStyle =
        if (refreshRateModes>1) R.string.hz_threshold else R.string.hz_screen_threshold

    // Shadow comes before clip, so the shadow is drawn outside the rounded bounds. Padding comes
    // last, so the surface colour fills the whole card and only the content is inset.
    val screenSectionStyleCard = Modifier
        .width(280.dp)
        .shadow(24.dp, RoundedCornerShape(16.dp))
        .clip(RoundedCornerShape(16.dp))
        .background(MaterialTheme.colorScheme.surface)
        .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 12.dp)

    Box(screenSectionStyleCard) {
    Column {

        // TITLE TEXT
        val sectionTitle = stringResource(refreshTitleStyle)
        Text( text = sectionTitle, color=MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold )
        Spacer(Modifier.height(8.dp))

        // SUBTITLE TEXT
        val hzSelectedText = stringResource(refreshRateStyle)
        Text( text = hzSelectedText, color =MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp )

        if (disableToggle ) {
        Spacer(Modifier.height(16.dp))

            val sectionTitleCard = Modifier.clip(RoundedCornerShape(8.dp))
            // Keyed on tr alone, so the click action is rebuilt only when the context changes and
            // is otherwise kept across recompositions.
            val varLayoutAction = remember(tr) { RefreshModeTransition (tr,prefs) }

            // BUTTON WITH BOOLEAN CONFIGURATION.
            Row( sectionTitleCard.clickable(onClick = varLayoutAction).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                val indicatorIcon =   Modifier
                    .size(22.dp)
                    .clip(RoundedCornerShape(6.dp))
                // When prefs is true, the box is filled with the primary colour and shows a white
                // check. Otherwise it is an outlined, empty rounded square.
                Box( indicatorIcon
                    .then(if (prefs.value) {
                        Modifier.background(MaterialTheme.colorScheme.primary)
                    } else {
                        Modifier.border(2.dp, MaterialTheme.colorScheme.onSurfaceVariant, RoundedCornerShape(6.dp))
                    }), contentAlignment = Alignment.Center) {
                if (prefs.value) Icon( app.ui.icons.CheckIcon, null, Modifier.size(15.dp), Color.White)
            }
               Spacer(Modifier.width(12.dp))

            // triggerCheck is substituted into the hz_current_status format string.
            Text( text=stringResource(R.string.hz_current_status, triggerCheck),
                  color=MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
            }
        }

            val acceptInfo=  stringResource(R.string.hz_action_accept)
            val selectInfo=  stringResource(R.string.hz_action_select)

            Spacer(Modifier.height(14.dp))
            Row( Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Clip precedes clickable, so the press ripple stays inside the rounded corners.
            val buttonShape    =   Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = performTasks)
            val buttonSize     =   Modifier.padding(horizontal=14.dp, vertical= 10.dp)
                Box(buttonShape.then(buttonSize))  {
                    Text(
                        text = acceptInfo.uppercase(),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (0.5).sp )
                }

            // prefs.value is read when the button is tapped, not when the lambda is remembered, so
            // the checkbox state at that moment is sent. With disableToggle false, onToggle always
            // receives false.
            val modifierC = remember(onToggle, disableToggle) {
                // MessageListBuilder kind (not in the build): hands the checkbox on only while the row shows.
                { onToggle(disableToggle && prefs.value) }
            }

            val buttonSizeA    =   Modifier.padding(horizontal=14.dp, vertical= 10.dp)
            Box( modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable( onClick = modifierC ).then(buttonSizeA))  {
                Text(
                    text = selectInfo.uppercase(),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (0.5).sp
                )
            }
            }
    }
    }
}
