/*
 * Builds the body of a lazy grid item that shows a loading spinner centered in a full-width box
 * with a fixed 72 dp height.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun progressItemContent(): @Composable LazyGridItemScope.() -> Unit {
  return {
    // The fixed height keeps the row the same size whatever the spinner draws.
    Box(
      modifier = Modifier.fillMaxWidth().height(72.dp),
      contentAlignment = Alignment.Center
    ) {
      // With no progress value given, the indicator spins indeterminately.
      CircularProgressIndicator(modifier = Modifier.size(28.dp))
    }
  }
}
