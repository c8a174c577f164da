/*
 * Draws one lazy-list item: a 58 dp square with 10 dp rounded corners and a thin translucent white
 * border, holding a white plus icon. The bordered modifier and the content callback go to D, and
 * the result is materialized onto a layout node that invoke emits by hand through the composer. It
 * starts a reusable node, creates or reuses it, sets measure policy, composition locals, key hash
 * and modifier, composes the icon as its child, then ends the node. The icon's vector is built on
 * first use and kept in AppIconsHolder.plus for later calls.
 */
package app.chat.ui2

import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.Dp

import app.chat.ui.ComposeHelpers
import app.ui.icons.AppIconsHolder
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.border

class AddMediaItem(private val content: () -> Unit) : Lambda<Unit>(3), Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer?, changed: Int) {
        // When the change flags report no changed inputs and the composer is skipping, the whole
        // item is left as last composed.
        if ((changed and 0x11) == 0x10) {
            val skipping = composer as Composer
            if (skipping.skipping) {
                skipping.skipToGroupEnd()
                return
            }
        }
        // The clip and the border use the same 10 dp corner radius, so the outline follows the
        // clipped corners.
        val size = Modifier.size(Dp(58f))
        val cornerRadius = 10f
        val clipped = size.clip(RoundedCornerShape(Dp(cornerRadius)))
        val white = Color.White
        val modifier = com.google.crypto.tink.shaded.protobuf.o0_2.D(
            clipped.border(Dp(1f), white.copy(alpha = 0.34f), RoundedCornerShape(Dp(cornerRadius))),
            this.content,
            null,
            null,
            0f,
            126,
        )
        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        val keyHash = currentCompositeKeyHash
        val impl = composer as Composer
        val locals = impl.currentCompositionLocalMap
        val materialized = composer!!.materialize(modifier)
        val factory = ComposeUiNode.Constructor
        impl.startReusableNode()
        if (impl.inserting) impl.createNode(factory) else impl.useNode()
        Updater<ComposeUiNode>(composer!!).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer!!).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The composite key hash is written only when the node is new or the hash differs from the
        // remembered value, so an unchanged hash is not set again on recomposition.
        if (impl.inserting || impl.rememberedValue() != keyHash) {
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(keyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer!!).set(materialized, ComposeUiNode.SetModifier)
        // The plus icon is built once and cached
        var plus = AppIconsHolder.plus
        if (plus == null) {
            // The viewport is 24 by 24 units at 24 dp, so one unit is one dp. The horizontal
            // stroke runs from (5,12) to (19,12) and the vertical one from (12,5) to (12,19),
            // crossing at the centre with round caps of width 2.
            val builder = ImageVector.Builder("Plus", Dp(24f), Dp(24f), 24f, 24f)
            val horizontalStroke = SolidColor(Color(4278190080L))
            val horizontalPath = ArrayList<PathNode>(32)
            horizontalPath.add(PathNode.MoveTo(5f, 12f))
            horizontalPath.add(PathNode.RelativeHorizontalTo(14f))
            builder.addPath(horizontalPath, fill = null, stroke = horizontalStroke, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f)
            val verticalStroke = SolidColor(Color(4278190080L))
            val verticalPath = ArrayList<PathNode>(32)
            verticalPath.add(PathNode.MoveTo(12f, 5f))
            verticalPath.add(PathNode.RelativeVerticalTo(14f))
            builder.addPath(verticalPath, fill = null, stroke = verticalStroke, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f)
            plus = builder.build()
            AppIconsHolder.plus = plus
        }
        // The icon is tinted white, so the stroke colour set in the vector does not show; the
        // string is passed as its content description.
        Icon(
            plus,
            "Добавить медиа",
            null,
            white,
            composer,
            0xc30,
            4,
        )
        // Closes the node opened above; the icon composed in between becomes its only child.
        impl.endNode()
    }
}
