/*
 * Draws a card form for creating or editing a profile: a title, a circular avatar picker, a name
 * field, a username field only while editing, a bio field, an error line and a continue button.
 * The caller owns every MutableState; the form reads them on each recomposition, and the
 * remembered actions write to them. Each text field's change action is a StatePairAction over that
 * field and statusState. The avatar uses a SingleStateAction over pickImageState, and submission
 * goes through SubmitProfileAction, which holds onSubmit and all the states.
 */
package app.chat.ui

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.display.PreferredRefreshRateEffect
import app.ui.PrimaryButton
import coil.compose.AsyncImage
import com.dranevio.messenger.R
import java.io.File

@Composable
fun ProfileFormComposable(
    isEditing: Boolean,
    isEnabled: Boolean,
    onSubmit: Function<Unit>,
    pickImageState: MutableState<Boolean>,
    avatarState: MutableState<File?>,
    nameState: MutableState<String>,
    statusState: MutableState<String?>,
    usernameState: MutableState<String>,
    bioState: MutableState<String>,
    termsState: MutableState<Boolean>,
) {
    PreferredRefreshRateEffect()
    // Modifier order matters here. The shadow uses the same rounded shape before clipping so it
    // stays visible, and the background comes after the clip so it fills only the rounded card.
    // Padding comes last so it insets the content inside that background.
    Column(
        modifier = Modifier
            .width(320.dp)
            .shadow(24.dp, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(20.dp)
    ) {
        // isEditing picks between two title string resources; the name field's label below
        // switches the same way.
        Text(
            text = stringResource(if (isEditing) 2131886411 else 2131886415),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(16.dp))
        // Avatar area: shows the chosen image or a placeholder icon and reacts to clicks.
        Box(
            modifier = com.google.crypto.tink.shaded.protobuf.o0_2.D(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(76.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                remember { SingleStateAction(pickImageState, 28) },
                null,
                null,
                0.0f,
                126,
            ),
            contentAlignment = Alignment.Center,
        ) {
            // Read once so the null check and the image model see the same File.
            val selectedImage = avatarState.value
            if (selectedImage != null) {
                // Crop fills the 76 dp circle and cuts off whatever overflows instead of leaving
                // empty bands.
                AsyncImage(
                    model = selectedImage,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Icon(v5.a_2.o(), null, Modifier.size(28.dp), tint = MaterialTheme.colorScheme.primary)
            }
        }
        Spacer(Modifier.height(16.dp))
        // Keyless remember keeps the action built on first composition, so it stays tied to the
        // state objects passed then; the same holds for the username and bio actions.
        FormTextField(
            nameState.value,
            remember { StatePairAction(nameState, statusState, 6) },
            stringResource(if (isEditing) 2131886412 else 2131886416),
        )
        if (isEditing) {
            Spacer(Modifier.height(10.dp))
            // Passes "@" as a fourth argument that the name and bio fields do not get.
            FormTextField(
                usernameState.value,
                remember { StatePairAction(usernameState, statusState, 7) },
                stringResource(2131886413),
                "@",
            )
        }
        Spacer(Modifier.height(10.dp))
        FormTextField(
            bioState.value,
            remember { StatePairAction(bioState, statusState, 8) },
            stringResource(2131886414),
        )
        // The error line exists only while statusState holds a message; the !! below depends on
        // this check.
        if (statusState.value != null) {
            Spacer(Modifier.height(8.dp))
            Text(statusState.value!!, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
        }
        Spacer(Modifier.height(18.dp))
        PrimaryButton(
            stringResource(R.string.btn_continue),
            termsState.value,
            isEnabled,
            onClick = remember(onSubmit) {
                // Keyed on onSubmit, so a new submit handler rebuilds the action, while the states
                // it captured stay the ones first passed.
                SubmitProfileAction(onSubmit, termsState, statusState, nameState, usernameState, bioState, pickImageState)
            },
        )
    }
}
