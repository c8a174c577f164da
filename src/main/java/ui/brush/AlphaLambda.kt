/*
 * Returns the brush's alpha when kind is 0, otherwise the brush itself.
 */
package ui.brush

internal class AlphaLambda(val style: Brush, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> style.alpha
            else -> style
        }
    }
}
