/*
 * Provides building blocks for sign-in style forms. AuthCard wraps content in the compact
 * DranevioCard, AuthField renders an editable single-line input, and ReadOnlyField renders a
 * static label and value pair. Both field composables share 16dp horizontal and 10dp vertical
 * padding, a 13sp label over a 16sp value, and an optional 0.5dp divider in the theme's divider
 * colour, so mixed stacks of fields line up. AuthField holds no text state: the caller owns value
 * and must feed the results of onValueChange back in for typing to appear.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.dranevio.dranevioColors

// ═══════════════════════════════════
// AuthCard — DranevioCard in the compact variant
// ═══════════════════════════════════

@Composable
fun AuthCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Forwards the caller's modifier and ColumnScope content unchanged; only the card kind is
    // fixed here.
    DranevioCard(kind = CardKind.Compact, modifier = modifier, content = content)
}

// ═══════════════════════════════════
// AuthField — labeled text input with bottom divider
// 13sp label + 2dp gap + 16sp value + error text + 0.5dp divider
// ═══════════════════════════════════

@Composable
fun AuthField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isPassword: Boolean = false,
    labelHint: String? = null,
    trailingText: String? = null,
    hideDivider: Boolean = false,
    enabled: Boolean = true,
    isError: Boolean = false,
    supportingText: String? = null,
    placeholder: String? = null,
    keyboardOptions: KeyboardOptions? = null,
) {
    val dividerColor = MaterialTheme.dranevioColors.divider

    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        // The label takes the remaining width through weight(1f), which pushes an optional
        // labelHint to the right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The label turns to the error colour whenever isError is set, even when no
            // supportingText is given.
            Text(
                label,
                Modifier.weight(1f),
                fontSize = 13.sp,
                color = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
            )
            if (labelHint != null) {
                Text(labelHint, fontSize = 13.sp, color = MaterialTheme.colorScheme.primary)
            }
        }
        Spacer(Modifier.height(2.dp))
        // singleLine keeps the value on one row, and the 4sp letterSpacing only widens the masked
        // characters when isPassword is true.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            singleLine = true,
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                letterSpacing = if (isPassword) 4.sp else 0.sp,
            ),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            // Without explicit options: password keyboard, or sentence capitalization
            keyboardOptions = keyboardOptions
                ?: if (isPassword) {
                    // A non-null keyboardOptions argument wins even for password fields, so such a
                    // caller must set KeyboardType.Password itself. The masking from
                    // visualTransformation still applies either way.
                    KeyboardOptions(keyboardType = KeyboardType.Password)
                } else {
                    KeyboardOptions(capitalization = KeyboardCapitalization.Sentences)
                },
            modifier = Modifier.fillMaxWidth(),
            decorationBox = { inner ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The Box stacks the placeholder in the same spot as the editable text, and
                    // weight(1f) leaves room for trailingText on the right.
                    Box(Modifier.weight(1f)) {
                        // The placeholder shows only while value is empty. It disappears as soon
                        // as the first character arrives through onValueChange.
                        if (value.isEmpty() && placeholder != null) {
                            Text(placeholder, fontSize = 16.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        // A decorationBox must call inner() exactly once; it draws the actual
                        // editable text and cursor.
                        inner()
                    }
                    // Trailing text is static and not clickable; it sits to the right of the input
                    // inside the same row.
                    if (trailingText != null) {
                        Text(trailingText, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            },
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        )
        // Supporting text appears only when both isError and supportingText are set. A
        // supportingText passed without an error is never shown.
        if (isError && supportingText != null) {
            Spacer(Modifier.height(4.dp))
            Text(supportingText, fontSize = 12.sp, color = MaterialTheme.colorScheme.error)
        }
    }
    // The divider is emitted as a sibling after the padded Column, so it is not inset by the 16dp
    // horizontal padding. hideDivider removes it entirely.
    if (!hideDivider) {
        HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
    }
}

// ═══════════════════════════════════
// ReadOnlyField — info field (no input)
// ═══════════════════════════════════

@Composable
fun ReadOnlyField(label: String, value: String, hideDivider: Boolean = false) {
    val dividerColor = MaterialTheme.dranevioColors.divider
    // Uses the same padding and type sizes as AuthField so read-only and editable rows align. The
    // value is drawn in medium weight and never takes error colours.
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(label, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(2.dp))
        Text(value, fontSize = 16.sp, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Medium)
    }
    // Follows the same sibling-divider rule as AuthField, so it spans the width without the inner
    // padding.
    if (!hideDivider) HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
}
