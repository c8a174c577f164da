/*
 * Builds a full-width top bar: the caller's modifier, then a surface chosen by whether a haze
 * state is given, then a spacer as tall as the status bar and a 56dp row with leading, title and
 * trailing slots. The caller's modifier comes first, so its size or padding applies before the
 * surface is drawn.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState

/**
 * 56dp top app bar placed below the status bar.
 *
 * - `title`: the center content.
 * - `leading`: content shown before the title.
 * - `trailing`: right-aligned actions.
 *
 * When [hazeState] is provided, the bar renders with the glass surface; otherwise it is filled with [topBarColors].
 */
@Composable
fun DranevioTopBar(
    title: @Composable () -> Unit,
    leading: @Composable () -> Unit = {},
    trailing: @Composable RowScope.() -> Unit = {},
    topBarColors: Color = MaterialTheme.colorScheme.surface,
    hazeState: HazeState? = null,
    modifier: Modifier = Modifier,
) {
    val base = modifier.fillMaxWidth()
    // With a haze state the glass modifier draws the surface; without one a plain rectangle in
    // topBarColors fills the whole bar.
    val withSurface = base.then(
        if (hazeState != null) {
            Modifier.dranevioGlass(topBarColors, true, hazeState)
        } else {
            Modifier.background(topBarColors, RectangleShape)
        }
    )

    Column(modifier = withSurface) {
        // The spacer sits inside the surfaced column, so the surface also covers the status bar
        // area while the row starts below it.
        Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Leading keeps its own width and gets a 4dp gap before the title.
            Box(modifier = Modifier.padding(end = 4.dp)) { leading() }
            // Weight 1 gives the title all width that leading and trailing leave, which pushes
            // trailing to the right edge.
            Box(modifier = Modifier.weight(1f)) { title() }
            // The inner Row supplies the RowScope that trailing needs, so actions line up
            // horizontally.
            Row(verticalAlignment = Alignment.CenterVertically) { trailing() }
        }
    }
}
