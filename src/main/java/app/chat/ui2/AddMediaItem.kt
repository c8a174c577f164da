package app.chat.ui2

import androidx.compose.runtime.ComposerImpl
import app.chat.ui.ComposeHelpers
import app.ui.icons.AppIconsHolder
import app.ui.lambdas.IconKt
import graphics.ClipShapes
import graphics.ColorBrush
import graphics.ColorUtils
import graphics.vector.ImageVectorBuilder
import graphics.vector.MoveTo
import graphics.vector.RelativeHorizontalTo
import graphics.vector.RelativeVerticalTo
import kotlin.jvm.internal.Lambda
import runtime.Composables
import runtime.Composer
import runtime.Updater
import ui.Alignment
import ui.ComposableModifier
import ui.ModifierCompanion
import ui.layout.BoxFunctions
import ui.lazy.LazyItemScope
import ui.modifiers.CardColors
import ui.node.ComposeNode
import ui.shapes.AlignmentHorizontal
import util.Extensions

/**
 * Lazy-list item that draws a 58-unit rounded tile with a plus icon; the modifier built from
 * content makes the tile invoke it.
 */
class AddMediaItem(private val content: () -> Unit) : Lambda<Unit>(3), Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer?, changed: Int) {
        // Bits 0x10 set and 0x01 clear mean nothing changed, so the composer may skip this item
        // when it allows skipping.
        if ((changed and 0x11) == 0x10) {
            val skipping = composer as ComposerImpl
            if (skipping.E()) {
                skipping.R()
                return
            }
        }
        val size = androidx.compose.foundation.layout.c_2.k(ModifierCompanion.INSTANCE, 58f)
        val cornerRadius = 10f
        val clipped = CardColors.clip(size, AlignmentHorizontal.rounded(cornerRadius))
        val white = ColorUtils.white
        val modifier = com.google.crypto.tink.shaded.protobuf.o0_2.D(
            Extensions.border(clipped, 1f, ColorUtils.withAlpha(white, 0.34f), AlignmentHorizontal.rounded(cornerRadius)),
            this.content,
            null,
            null,
            0f,
            126,
        )
        val measurePolicy = BoxFunctions.boxMeasurePolicy(Alignment.topStart, false)
        val keyHash = Composables.getCurrentCompositeKeyHash(composer, 0)
        val impl = composer as ComposerImpl
        val locals = impl.n()
        val materialized = ComposableModifier.materialize(composer, modifier)
        val factory = ComposeNode.nodeFactory
        impl.b0()
        // A new node is created only while inserting; otherwise the existing node is reused.
        if (impl.O) impl.m(factory) else impl.k0()
        Updater.set(composer, measurePolicy, ComposeNode.setMeasurePolicy)
        Updater.set(composer, locals, ComposeNode.setLocals)
        val setCompositeKeyHash = ComposeNode.setCompositeKeyHash
        // The key hash is written on insert or when it differs from the stored one, avoiding
        // redundant updates.
        if (impl.O || impl.N() != keyHash) {
            ComposeHelpers.applyCompositeKeyHash(keyHash, impl, keyHash, setCompositeKeyHash)
        }
        Updater.set(composer, materialized, ComposeNode.setModifier)
        // The plus icon is built once and cached
        var plus = AppIconsHolder.plus
        // The vector is built lazily on first use and stored in the shared holder, so later items
        // reuse it.
        if (plus == null) {
            // A 24 by 24 viewport with two 14-long strokes centred at 12, forming a cross from 5
            // to 19 on each axis.
            val builder = ImageVectorBuilder("Plus", 24f, 24f, 24f, 24f, 0L, 0, false, 224)
            val horizontalStroke = ColorBrush(ClipShapes.color(4278190080L))
            val horizontalPath = ArrayList<Any>(32)
            horizontalPath.add(MoveTo(5f, 12f))
            horizontalPath.add(RelativeHorizontalTo(14f))
            ImageVectorBuilder.addPath(builder, horizontalPath, null, horizontalStroke, 2f, 1, 1, 1f)
            val verticalStroke = ColorBrush(ClipShapes.color(4278190080L))
            val verticalPath = ArrayList<Any>(32)
            verticalPath.add(MoveTo(12f, 5f))
            verticalPath.add(RelativeVerticalTo(14f))
            ImageVectorBuilder.addPath(builder, verticalPath, null, verticalStroke, 2f, 1, 1, 1f)
            plus = builder.build()
            AppIconsHolder.plus = plus
        }
        IconKt.Icon_ww6aTOc(
            plus,
            "Добавить медиа",
            null,
            white,
            composer,
            0xc30,
            4,
        )
        // Closes the node opened by b0 above; every branch that reaches here must have opened
        // exactly one node.
        impl.r(true)
    }
}
