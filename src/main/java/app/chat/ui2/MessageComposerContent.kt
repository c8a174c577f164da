/*
 * Draws a rounded, height-capped panel with three parts: a header row holding an info button, the
 * subtitle, the chosen attachments and a title action; a single-line input bound to inputState;
 * and a spinner, an empty message or a list of suggestions. Tapping a suggestion adds it to
 * attachments or removes it. That list then drives the header: the title action stays dimmed and
 * ignores taps while attachments is empty. Once items are chosen, a tap hands a copy of them to
 * onItemSelected and then clears selectedState. The caller owns all mutable state, and this
 * function only reads and writes it.
 */
package app.chat.ui2

import app.media.PreferredRefreshRateEffect
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.dranevio.DranevioColors

@Composable
fun MessageComposerContent(
    colors: DranevioColors,
    suggestions: List<String>,
    placeholderText: String,
    emptyText: String,
    keyPrefix: String,
    onSendClick: () -> Unit,
    attachments: SnapshotStateList<String>,
    showAttachments: Boolean,
    onItemSelected: (List<String>) -> Unit,
    title: String,
    subtitle: String,
    selectedState: MutableState<Boolean>,
    hintText: String,
    inputState: MutableState<String>,
    loadingState: MutableState<Boolean>
) {
    PreferredRefreshRateEffect()
    // The 560.dp cap bounds the Column, so the weighted LazyColumn below fills only the height
    // left after the header, input and spacers.
    val outerModifier = Modifier
        .fillMaxWidth()
        .heightIn(max = 560.dp)
        .clip(RoundedCornerShape(20.dp))

    Column(
        modifier = outerModifier.background(MaterialTheme.colorScheme.surface.copy(alpha = 1f)),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 6.dp, top = 8.dp, end = 14.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clickable(onClick = onSendClick),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    tint = Color.White
                )
            }
            Spacer(modifier = Modifier.width(2.dp))
            // weight(1f) gives this column all the spare width, which keeps the title action
            // pinned at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = subtitle,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // When showAttachments is true, the attachment row fades in and out as attachments
                // becomes non-empty or empty. Otherwise only a count is shown, and only while at
                // least one item is chosen.
                if (showAttachments) {
                    AnimatedVisibility(
                        visible = !attachments.isEmpty(),
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        AttachmentRow(
                            attachments = attachments,
                            colors = colors
                        )
                    }
                } else if (!attachments.isEmpty()) {
                    showSelectedCount(attachments.size, colors.hint)
                }
            }

            // The action is at 0.4 alpha while nothing is chosen and fully opaque otherwise. For
            // example, choosing the first suggestion moves it from 0.4 to 1.
            val disabledAlpha = if (attachments.isEmpty()) 0.4f else 1f
            // Only this branch animates. The animation state is created when the branch is first
            // composed, starting at the current target, so it fades only on later changes.
            val alpha = if (showAttachments) {
                animateFloatAsState(
                    targetValue = disabledAlpha,
                    label = "forwardSendAlpha"
                ).value
            } else {
                disabledAlpha
            }
            val actionColor = colors.accent

            Text(
                text = title,
                modifier = Modifier
                    .alpha(alpha)
                    .clip(RoundedCornerShape(8.dp))
                    .then(
                        if (!attachments.isEmpty()) {
                            // The click handler is attached only while attachments is non-empty,
                            // so taps on an empty title do nothing.
                            Modifier.clickable {
                                // toList() passes a copy, so later toggles in attachments do not
                                // change what the callback received. The flag is cleared only
                                // after the callback returns.
                                onItemSelected(attachments.toList())
                                selectedState.value = false
                            }
                        } else {
                            Modifier
                        }
                    )
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                color = actionColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // The first padding insets the field from the panel edges. The padding after background
        // insets the content inside the colored area.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(colors.inputBackground)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Send,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colors.hint
            )
            Spacer(modifier = Modifier.width(8.dp))
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                // The hint sits under the text field in the same Box and is drawn only while the
                // input is empty, so it vanishes as soon as anything is typed.
                if (inputState.value.isEmpty()) {
                    Text(
                        text = hintText,
                        color = colors.hint,
                        fontSize = 15.sp
                    )
                }
                BasicTextField(
                    value = inputState.value,
                    onValueChange = { inputState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        color = Color.White,
                        fontSize = 15.sp
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(colors.accent)
                )
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // Loading takes precedence: while loadingState is true, the suggestions and the empty
        // message are hidden whatever suggestions holds.
        if (loadingState.value) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(24.dp)
            )
        } else {
            if (suggestions.isEmpty()) {
                Text(
                    text = if (inputState.value.isBlank()) placeholderText else emptyText,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(24.dp),
                    color = colors.hint
                )
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f)
                ) {
                    // Keys are keyPrefix plus the item text, so suggestions must be distinct
                    // strings, because LazyColumn rejects duplicate keys.
                    items(suggestions, key = { keyPrefix + it }) { item ->
                        Text(
                            text = item,
                            modifier = Modifier.clickable {
                                // An item is added only when absent, so toggling through here
                                // keeps each suggestion in attachments at most once.
                                if (attachments.contains(item)) attachments.remove(item) else attachments.add(item)
                            }
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}
