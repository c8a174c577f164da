package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import dev.chrisbanes.haze.HazeState

// Restart block that re-runs DranevioTopBar with the captured arguments.
class TopBarContent(
    val leading: Function2<*, *, *>,
    val trailing: Function2<*, *, *>,
    val title: Function3<*, *, *, *>,
    val containerColor: Long,
    val hazeState: HazeState,
    val topBarColors: Modifier,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, callerChanged: Int) {
        // The lowest bit is always set on the captured flags before they reach updateChangedFlags;
        // callerChanged is never used.
        val updatedChanged = updateChangedFlags(this.changed or 1)
        // Reruns with the values captured at construction, so every restart repeats the original
        // arguments.
        DranevioTopBar(
            this.leading,
            this.trailing,
            this.title,
            this.containerColor,
            this.hazeState,
            this.topBarColors,
            composer,
            updatedChanged,
            this.defaults,
        )
    }
}
