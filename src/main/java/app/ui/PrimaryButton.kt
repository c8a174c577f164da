/*
 * Wraps a Material 3 Button at full width and a fixed 50 dp height with 14 dp rounded corners, and
 * can swap its label for a small spinner.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Full-width main action of a form; while [loading] a spinner replaces the label. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, loading: Boolean = false) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(50.dp),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp)
    ) {
        // Loading does not disable the button, so a tap during loading still reaches onClick
        // unless the caller also passes enabled = false.
        if (loading) {
            // The 20 dp spinner with a 2 dp stroke fits inside the 50 dp height, and onPrimary
            // draws it in the same color as text on the filled button.
            CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
        } else {
            Text(text, fontSize = 16.sp)
        }
    }
}
