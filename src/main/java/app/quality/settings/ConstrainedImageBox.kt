/*
 * Composes an image that can be scaled and moved with transform gestures, with a bordered square
 * drawn over it. From the box constraints it picks the square's side, then publishes the viewport
 * size and that side to shared states. It also builds a UserInfoState from the current scale and
 * offset and hands it to an OffsetUpdater. Both of those updates are remembered lambdas run as
 * SideEffects after composition. The image reads its scale from maxWidthState and its translation
 * from maxHeightState, and AsyncImage receives a lambda that holds the error, offset, scale, size
 * and height states.
 */
package app.quality.settings

import alignment.CenterAlignment
import android.net.Uri
import androidx.compose.runtime.ComposerImpl
import app.chat.ui.EmojiPickerLambda
import app.chat.ui2.OffsetUpdater
import box.BoxFunctions
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.ui.geometry.Offset
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import icons.AppIcons
import coil.compose.AsyncImage
import menu.MenuPopupContent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import ui.ModifierCompanion
import ui.graphics.ColorUtils
import ui.scale.ContentScaleCrop
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import util.MathUtils

/**
 * Shows the image at [imageUri] scaled by [maxWidthState] and offset by [maxHeightState],
 * and a bordered square box whose side is chosen from 78 % of the maximum width and
 * 72 % of the maximum height.
 */
class ConstrainedImageBox(
    val constraintsScope: MenuPopupContent,
    val imageUri: Uri,
    val sizeState: MutableState<Any?>,
    val heightState: MutableState<Any?>,
    val maxWidthState: MutableState<Any?>,
    val maxHeightState: MutableState<Any?>,
    val offsetState: MutableState<Any?>,
    val onErrorState: MutableState<Any?>
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    override fun invoke(boxScope: BoxWithConstraintsScope, composer: Composer, rawFlags: Int) {
        // If the caller left the scope bits empty, ask the composer whether boxScope changed: 4
        // means changed, 2 means unchanged. For example, rawFlags 16 becomes 18 when the scope is
        // unchanged.
        val dirty = if ((rawFlags and 6) != 0) rawFlags else rawFlags or
            (if ((composer as ComposerImpl).changed(boxScope)) 4 else 2)
        // Skip only when the masked flags equal 18, meaning the scope is unchanged, and the
        // composer is also skipping. A dirty value of 20, from a changed scope, always recomposes.
        if ((dirty and 19) == 18 && (composer as ComposerImpl).skipping) {
            (composer as ComposerImpl).skipToGroupEnd()
        } else {
            val resolvedDensity = (composer as ComposerImpl).consume(LocalDensity) as Density
            val bsImpl = boxScope as BoxWithConstraintsScopeImpl
            // The two limits are taken separately; with maxWidth 400 and maxHeight 600 they are
            // 312 and 432, and the side comes from MathUtils.select of those.
            val viewportW = bsImpl.maxWidth() * 0.78f
            val viewportH = bsImpl.maxHeight() * 0.72f
            val maxWDp = Dp(viewportW)
            val maxHDp = Dp(viewportH)
            val optimal = MathUtils.select(maxWDp, maxHDp) as Dp
            // Uses the full constraints, not the 78 % and 72 % limits, converted to pixels and
            // truncated by toInt before packing.
            val packedSize = AppIcons.packSize(
                resolvedDensity.toPx(bsImpl.maxWidth()).toInt(),
                resolvedDensity.toPx(bsImpl.maxHeight()).toInt()
            )
            // This pixel value of the square side is what SizeStateSync receives as heightDp.
            val liveHeightPx = resolvedDensity.toPx(optimal.value)
            // The group key and the order of remembered slots must stay the same between
            // compositions, or the remembered lambdas would be read from the wrong slots.
            composer.startReplaceGroup(-808972969)
            val syncChanged = composer.changed(packedSize) or composer.changed(liveHeightPx)
            val sizeAcc = composer.rememberedValue()
            // A new sync lambda is made on first composition (Composer.Empty) or when the packed
            // size or side in pixels changes; otherwise the stored one is reused.
            val fillAcc: () -> Unit = if (syncChanged || sizeAcc == Composer.Empty) {
                val fresh: () -> Unit =
                    SizeStateSync(
                        packedSize,
                        liveHeightPx,
                        sizeState,
                        heightState
                    )
                composer.updateRememberedValue(fresh)
                fresh
            } else {
                sizeAcc as () -> Unit
            }
            composer.endReplaceGroup()
            // Running as a SideEffect means the states are written only after a composition
            // succeeds, not while composing.
            SideEffect(fillAcc, composer, 0)
            // Width and height of the box both use the same side, so the box passed on is square.
            val userInfo = UserInfoState(
                viewportWpx = resolvedDensity.toPx(bsImpl.maxWidth()),
                viewportHpx = resolvedDensity.toPx(bsImpl.maxHeight()),
                boxWpx = resolvedDensity.toPx(optimal.value),
                boxHpx = resolvedDensity.toPx(optimal.value),
                scale = QualityScreenContent.readFloat(maxWidthState),
                initialOffsetX = Offset.xOf(QualityScreenContent.readOffset(maxHeightState)),
                initialOffsetY = Offset.yOf((maxHeightState.value as Offset).packedValue)
            )
            composer.startReplaceGroup(-808972170)
            // Only a change in userInfo rebuilds the updater; the offsetState it writes to is
            // taken from the first creation or the last rebuild.
            val lambdaChanged = composer.changed(userInfo)
            val mirrorAcc = composer.rememberedValue()
            val mirrorUpdater: () -> Unit = if (lambdaChanged || mirrorAcc == Composer.Empty) {
                val fresh: () -> Unit = OffsetUpdater(userInfo, 3, offsetState)
                composer.updateRememberedValue(fresh)
                fresh
            } else {
                mirrorAcc as () -> Unit
            }
            composer.endReplaceGroup()
            SideEffect(mirrorUpdater, composer, 0)
            // One value drives both scale axes, so the image always scales uniformly;
            // transformable takes constraintsScope as its state.
            val boxModifier = Modifier.fillMaxSize().graphicsLayer(
                scaleX = (maxWidthState.value as Number).toFloat(),
                scaleY = (maxWidthState.value as Number).toFloat(),
                translationX = Offset.xOf((maxHeightState.value as Offset).packedValue),
                translationY = Offset.yOf((maxHeightState.value as Offset).packedValue),
            ).transformable(constraintsScope)
            // Remembered without keys: this lambda is created on first composition and kept
            // afterwards. It reads values through the captured state objects, so it sees later
            // values but keeps the first state instances.
            composer.startReplaceGroup(-808971900)
            val cropLambdaAcc = composer.rememberedValue()
            val cropLambda: (Any?) -> Unit =
                if (cropLambdaAcc == Composer.Empty) {
                    val scaleCapture = maxWidthState
                    val offCapture = maxHeightState
                    val errCapture = onErrorState
                    val szCapture = sizeState
                    val htCapture = heightState
                    val fresh: (Any?) -> Unit =
                        EmojiPickerLambda(
                            errCapture,
                            offCapture,
                            scaleCapture,
                            szCapture,
                            htCapture,
                            1
                        )
                    composer.updateRememberedValue(fresh)
                    fresh
                } else {
                    cropLambdaAcc as (Any?) -> Unit
                }
            composer.endReplaceGroup()
            // Arguments are positional, so the lambda, the modifier and the crop scale depend on
            // their order here.
            AsyncImage(
                imageUri,
                null,
                boxModifier,
                null,
                null,
                null,
                null,
                cropLambda,
                null,
                null,
                ContentScaleCrop.scale,
                0.0f,
                null,
                0,
                composer,
                12582960,
                6,
                15224
            )
            // Emitted after the image inside the same box, so the bordered square of side
            // optimal.value is drawn on top of it.
            BoxFunctions.Box(
                MathUtils.border(
                    ModifierCompanion.size(optimal.value),
                    2,
                    ColorUtils.borderColor,
                    CenterAlignment.shape
                ),
                composer,
                0
            )
        }
    }
}
