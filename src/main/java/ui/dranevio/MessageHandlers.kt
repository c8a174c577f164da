/*
 * Turns each packed colour token into a Compose Color once, when the object is first used, so that
 * screens can share ready-made values. Long.toULong keeps the same 64 bits, so every property
 * holds exactly the colour whose packed value DranevioColorTokens stores. A property's name does
 * not have to match the meaning of the token it reads. To change a theme colour, change the token
 * on the right-hand side and leave the property name alone.
 */
package ui.dranevio

import androidx.compose.ui.graphics.Color

/** The colour tokens of DranevioColorTokens under the names the theme reads, as Compose colours. */
object MessageHandlers {
    // DranevioColorTokens holds each colour packed by ColorKt.Color into a long.
    private fun token(packed: Long) = Color(packed.toULong())

    /**
     * Each of these lines calls token once on one DranevioColorTokens value. The object keeps the
     * result, so later reads do not rebuild the Color.
     */
    val darkBackground = token(DranevioColorTokens.primaryBlue)
    val darkSurface = token(DranevioColorTokens.primaryLightBlue)
    val darkSurfaceVariant = token(DranevioColorTokens.primaryDeepBlue)
    val brandPrimary = token(DranevioColorTokens.bubbleGreen)
    val backgroundMiddle = token(DranevioColorTokens.bubbleGray)
    val backgroundBottom = token(DranevioColorTokens.textDark)
    val sidebarBackground = token(DranevioColorTokens.textMuted)
    val chatInputBar = token(DranevioColorTokens.textFaint)
    val darkOnSurface = token(DranevioColorTokens.white)
    val darkOnSurfaceVariant = token(DranevioColorTokens.barSurface)
    val leftBubble = token(DranevioColorTokens.barIcon)
    val mutedText = token(DranevioColorTokens.dividerGray)
    val textDim = token(DranevioColorTokens.surfaceDivider)
    val titleText = token(DranevioColorTokens.translucentWhite)
    val pillSelected = token(DranevioColorTokens.translucentWhiteDeep)
    val highContrastSecondary = token(DranevioColorTokens.errorRed)
    val highContrastBackground = token(DranevioColorTokens.overlayLight)
    val highContrastPrimary = token(DranevioColorTokens.overlayDark)
    val highContrastSurface = token(DranevioColorTokens.menuLight)
    val highContrastOnSurface = token(DranevioColorTokens.onlineGreen)
    val highContrastOnSurfaceVariant = token(DranevioColorTokens.warningAmber)
}
