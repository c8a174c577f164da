/*
 * Draws a lazy-list row holding a centred circular progress spinner.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LoadingIndicatorItem2 {
    @Composable
    fun LazyItemScope.invoke() {
        // Full width with a fixed 40 dp height keeps the row's size steady while the spinner
        // animates inside it.
        Box(modifier = Modifier.fillMaxWidth().height(40.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
