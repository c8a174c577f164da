/*
 * Renders the body of a card-style dialog for creating a channel: a bold heading, a single-line
 * name field, a multi-line description field and a create button. Both fields read from and write
 * to MutableState objects owned by the caller. Each keystroke updates that state and recomposes
 * this body. Pressing the button hands the current name and description to onSubmit, and the
 * caller decides what happens next.
 */
package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.PrimaryButton
import app.media.PreferredRefreshRateEffect
import com.dranevio.messenger.R

class CreateChatDialogContent(private val onSubmit: (String, String) -> Unit, private val nameState: MutableState<String>, private val descriptionState: MutableState<String>) {
    @Composable
    operator fun invoke() {
        PreferredRefreshRateEffect()

        Column(modifier = Modifier.fillMaxWidth(0.92f).clip(RoundedCornerShape(20.dp)).background(MaterialTheme.colorScheme.surface).padding(20.dp)) {
            Text(text = stringResource(R.string.create_channel), color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(16.dp))
            channelEditField(value = nameState.value, onChange = { nameState.value = it }, placeholder = stringResource(R.string.channel_name))
            Spacer(modifier = Modifier.height(10.dp))
            channelEditField(value = descriptionState.value, onChange = { descriptionState.value = it }, placeholder = stringResource(R.string.channel_description), singleLine = false)
            Spacer(modifier = Modifier.height(18.dp))
            // The button is enabled only when the trimmed name has at least two characters. For
            // example, "  a " trims to "a" and stays disabled, while " ab " enables it. onSubmit
            // still receives the untrimmed text.
            PrimaryButton(title = stringResource(R.string.create), enabled = nameState.value.trim().length >= 2, onClick = { onSubmit(nameState.value, descriptionState.value) })        
        }
    }
}
