package app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import app.chat.ui.updateCompositeKeyHash
import app.media.EasingCurves
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * AnimatedContent body: a row with the item list and a clickable icon when the state is true,
 * otherwise a box with two animated visibility slots switched by [selected].
 */
class AnimatedIconContentLambda(
    @JvmField val items: List<*>,
    @JvmField val onClick: () -> Unit,
    @JvmField val selected: Boolean,
) : Lambda<Unit>(4), Function4<AnimatedContentScope, Boolean, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, showRow: Boolean, composer: Composer, changed: Int) {
        // The theme is read once before the branch because both layouts take their colour from it.
        val theme = G0.r0_2.a
        if (showRow) {
            val impl = composer as ComposerImpl
            // Each branch opens a group with its own key, so the composer treats a switch between
            // row and box as a change of structure.
            impl.Y(-1368797594)
            val modifier = Modifier
            val fill = androidx.compose.foundation.layout.c_2.c
            val alignment = V0.b_2.Y
            val rowPolicy = p0.t0_2.rowMeasurePolicy(p0.k_2.a, alignment, impl, 48)
            val keyHash = J0.l_2.getCurrentCompositeKeyHash(impl, 0)
            val localMap = impl.n()
            val rowModifier = V0.a_2.d(impl, fill)
            val nodeFactory = u1.j.b
            impl.b0()
            // When the composer is inserting, a new layout node is created; otherwise the existing
            // node is reused.
            if (impl.O) {
                impl.m(nodeFactory)
            } else {
                impl.k0()
            }
            val setMeasurePolicy = u1.j.f
            J0.e_2.D(impl, rowPolicy, setMeasurePolicy)
            val setLocalMap = u1.j.e
            J0.e_2.D(impl, localMap, setLocalMap)
            val setKeyHash = u1.j.g
            // The key hash is written on insert, or when the stored hash differs, so restored
            // state stays tied to this position.
            if (impl.O || impl.N() != keyHash) {
                updateCompositeKeyHash(keyHash, impl, keyHash, setKeyHash)
            }
            val setModifier = u1.j.d
            J0.e_2.D(impl, rowModifier, setModifier)
            val primaryColor = theme.getColorScheme(impl, 0).a
            val listModifier = p0.v0_2.a(modifier).then(androidx.compose.foundation.layout.c_2.b)
            // The value 12 is reused both as the list's vertical padding and as the width of the
            // trailing spacer.
            val verticalPadding = 12f
            val paddedModifier = androidx.compose.foundation.layout.a_2.l(listModifier, 0.0f, verticalPadding, 1)
            EmptyListContent(items, primaryColor, paddedModifier, impl, 0, 0)
            p0.y0_2.Spacer(androidx.compose.foundation.layout.c_2.n(modifier, 8f), impl, 6)
            // The 36 by 36 clickable area wraps a 20 by 20 icon, which leaves a larger touch
            // target around the icon.
            val buttonModifier = com.google.crypto.tink.shaded.protobuf.o0_2.D(
                v5.a_2.d(androidx.compose.foundation.layout.c_2.k(modifier, 36f), w0.e_2.a), onClick, null, null, 0.0f, 126)
            val boxPolicy = p0.p_2.d(V0.b_2.S, false)
            val buttonKeyHash = J0.l_2.getCurrentCompositeKeyHash(impl, 0)
            val buttonLocalMap = impl.n()
            val materializedButton = V0.a_2.d(impl, buttonModifier)
            impl.b0()
            if (impl.O) {
                impl.m(nodeFactory)
            } else {
                impl.k0()
            }
            J0.e_2.D(impl, boxPolicy, setMeasurePolicy)
            J0.e_2.D(impl, buttonLocalMap, setLocalMap)
            if (impl.O || impl.N() != buttonKeyHash) {
                updateCompositeKeyHash(buttonKeyHash, impl, buttonKeyHash, setKeyHash)
            }
            J0.e_2.D(impl, materializedButton, setModifier)
            val icon = v5.a_2.u()
            val description = z1.g_2.stringResource(2131886887, impl, 0)
            val iconTint = c1.W_2.d(4293227379L)
            G0.o0_2.Icon_ww6aTOc(icon, description, androidx.compose.foundation.layout.c_2.k(modifier, 20f), iconTint, impl, 3456, 0)
            // This closes the icon box node; the next r(true) closes the row, and r(false) ends
            // the group opened at -1368797594.
            impl.r(true)
            p0.y0_2.Spacer(androidx.compose.foundation.layout.c_2.n(modifier, verticalPadding), impl, 6)
            impl.r(true)
            impl.r(false)
        } else {
            val impl = composer as ComposerImpl
            impl.Y(-1368795778)
            val primaryColor = theme.getColorScheme(impl, 0).a
            val iconTint = c1.W_2.d(4293227379L)
            val fill = androidx.compose.foundation.layout.c_2.c
            val boxPolicy = p0.p_2.d(V0.b_2.T, false)
            val keyHash = J0.l_2.getCurrentCompositeKeyHash(impl, 0)
            val localMap = impl.n()
            val boxModifier = V0.a_2.d(impl, fill)
            val nodeFactory = u1.j.b
            impl.b0()
            if (impl.O) {
                impl.m(nodeFactory)
            } else {
                impl.k0()
            }
            J0.e_2.D(impl, boxPolicy, u1.j.f)
            J0.e_2.D(impl, localMap, u1.j.e)
            val setKeyHash = u1.j.g
            // This follows the same rule as the row branch: the key hash is written only on insert
            // or when it differs.
            if (impl.O || impl.N() != keyHash) {
                updateCompositeKeyHash(keyHash, impl, keyHash, setKeyHash)
            }
            J0.e_2.D(impl, boxModifier, u1.j.d)
            val isSelected = selected
            val enterEasing = EasingCurves.enterEasing
            val listFadeIn = androidx.compose.animation.b_2.e(h0.e_2.n(200, 0, enterEasing, 2), 2)
            val listSpring = h0.e_2.m(0.75f, 400.0f, null, 4)
            // The list fades in over 200 ms and slides in with a spring at damping 0.75 and
            // stiffness 400.
            val listEnter = listFadeIn.a(androidx.compose.animation.b_2.n(SlideOffsetLambdas.slideInOffset, listSpring))
            val exitEasing = EasingCurves.exitEasing
            // Exits run faster than entries, with a 120 ms fade against a 200 ms enter fade.
            val listFadeOut = androidx.compose.animation.b_2.f(h0.e_2.n(120, 0, exitEasing, 2), 2)
            val slideOutTween = h0.e_2.n(200, 0, EasingCurves.slideOutEasing, 2)
            // The list is visible only while not selected, and the icon only while selected, so
            // the two slots cross-fade into each other.
            g0.x.AnimatedVisibility(!isSelected, null, listEnter, listFadeOut.a(androidx.compose.animation.b_2.q(SlideOffsetLambdas.slideOutOffset, slideOutTween)), null,
                R0.c_2.b(impl, -1802180581, ItemsVisibilityContent(items, primaryColor)), impl, 199680, 18)
            val iconFadeIn = androidx.compose.animation.b_2.e(h0.e_2.n(200, 0, enterEasing, 2), 2)
            val iconSpring = h0.e_2.m(0.75f, 400.0f, null, 4)
            g0.x.AnimatedVisibility(isSelected, null, iconFadeIn.a(androidx.compose.animation.b_2.n(SlideOffsetLambdas.alternateSlideInOffset, iconSpring)),
                androidx.compose.animation.b_2.f(h0.e_2.n(120, 0, exitEasing, 2), 2), null,
                R0.c_2.b(impl, 1881690628, TextVisibilityContent(iconTint)), impl, 199680, 18)
            // This closes the box node, and r(false) ends the group opened at -1368795778.
            impl.r(true)
            impl.r(false)
        }
    }
}
