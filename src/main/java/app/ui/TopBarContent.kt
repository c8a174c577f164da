package app.ui

import J0.e_2
import J0.p_2
import V0.q_2
import dev.chrisbanes.haze.HazeState

// Restart block that re-runs DranevioTopBar with the captured arguments.
class TopBarContent(
    val leading: Function2<*, *, *>,
    val trailing: Function2<*, *, *>,
    val title: Function3<*, *, *, *>,
    val containerColor: Long,
    val hazeState: HazeState,
    val topBarColors: q_2,
    val changed: Int,
    val defaults: Int,
) : (p_2, Int) -> Unit {

    override fun invoke(composer: p_2, callerChanged: Int) {
        // The lowest bit is always set on the captured flags before they reach e_2.G;
        // callerChanged is never used.
        val updatedChanged = e_2.G(this.changed or 1)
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
