package app.ui

import J0.n1_2
import c1.W_2
import c1.Y_2

// Scales, fades and slides the top bar along with its collapse progress.
class TopBarGraphicsLayer(
    val maxTranslationY: Float,
    val originX: Float,
    val originY: Float,
    val collapseState: n1_2<Float>,
    val alphaState: n1_2<Float>,
) : (Y_2) -> Unit {

    override fun invoke(scope: Y_2) {
        val collapseState = this.collapseState
        // Maps progress 0..1 onto 0.96..1.0, so 0.5 gives 0.98.
        scope.g(collapseState.value * 0.04f + 0.96f)
        scope.h(collapseState.value)
        scope.a(this.alphaState.value)
        // Offset runs from maxTranslationY at progress 0 down to zero at progress 1.
        scope.p((1f - collapseState.value) * this.maxTranslationY)
        scope.m(W_2.i(this.originX, this.originY))
    }
}
