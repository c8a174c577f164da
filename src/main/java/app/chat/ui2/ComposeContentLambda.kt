/*
 * Stores the arguments of one composable call so it can be re-run later with a Composer. Each
 * public constructor packs its arguments into eight shared slots plus a variant number. invoke
 * casts them back and calls VideoPlayerDialog, AndroidView, NavHost, one of two Crossfade
 * overloads or ContextMenuPopup. Slot names do not match their contents, so a constructor and its
 * branch must change together.
 */
package app.chat.ui2

import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.ui.geometry.Rect
import androidx.compose.foundation.contextmenu.ContextMenuPopup
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.navigation.compose.NavHost
import androidx.navigation.NavHostController
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.animation.Crossfade
import androidx.compose.ui.Modifier

// Re-invokes one of several composables; variant selects which one.
class ComposeContentLambda private constructor(private val variant: Int, private val content: Any?, private val changed: Int, private val defaults: Int, private val data: Any?, private val label: Any?, private val modifier: Any?, private val onEvent: Any?) : (Any?, Any?) -> Any? {

    /**
     * Variant 0: onValue in content, text in data, secondText in label, bounds in modifier,
     * onDismiss in onEvent.
     */
    constructor(text: String, bounds: Rect, secondText: String, onValue: (Any?) -> Any?, onDismiss: () -> Any?, changed: Int, defaults: Int) : this(0, onValue, changed, defaults, text, secondText, bounds, onDismiss)

    /**
     * Variant 1: factory in content, modifier in data, onReset in label, onRelease in modifier,
     * update in onEvent.
     */
    constructor(factory: (Any?) -> Any?, modifier: Modifier, onReset: (Any?) -> Any?, onRelease: (Any?) -> Any?, update: (Any?) -> Any?, changed: Int, defaults: Int) : this(1, factory, changed, defaults, modifier, onReset, onRelease, update)

    /**
     * Variant 2: builder in content, startDestination in data, route in label, controller in
     * modifier, the Modifier in onEvent.
     */
    constructor(controller: NavHostController, startDestination: String, modifier: Modifier, route: String, builder: (Any?) -> Any?, changed: Int, defaults: Int) : this(2, builder, changed, defaults, startDestination, route, controller, modifier)

    /**
     * Variant 3: spec in content, labelText in data, targetState in label, modifier in modifier,
     * body in onEvent.
     */
    constructor(targetState: Any?, modifier: Modifier, animationSpec: FiniteAnimationSpec<*>, labelText: String, body: (Any?, Any?, Any?) -> Any?, changed: Int, defaults: Int) : this(3, animationSpec, changed, defaults, labelText, targetState, modifier, body)

    /**
     * Variant 4: contentKey in content, transition in data, modifier in label, spec in modifier,
     * body in onEvent.
     */
    constructor(transition: Transition<*>, modifier: Modifier, animationSpec: FiniteAnimationSpec<*>, contentKey: (Any?) -> Any?, body: (Any?, Any?, Any?) -> Any?, changed: Int, defaults: Int) : this(4, contentKey, changed, defaults, transition, modifier, animationSpec, body)

    /**
     * Variant 5: builder in content, positioner in data, modifier in label, colors in modifier,
     * onDismiss in onEvent.
     */
    constructor(positioner: PopupPositionProvider, onDismiss: () -> Any?, modifier: Modifier, colors: ContextMenuColors, builder: (Any?) -> Any?, changed: Int, defaults: Int) : this(5, builder, changed, defaults, positioner, modifier, colors, onDismiss)

    override operator fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        // Sets the lowest changed bit, which the Compose runtime reads as forcing the call to
        // re-run, before adjusting the flags with updateChangedFlags; defaults pass through
        // unchanged.
        val flags = updateChangedFlags(this.changed or 1)
        // Any variant value outside 0 to 4 takes the ContextMenuPopup branch.
        when (this.variant) {
            0 -> VideoPlayerDialog(this.data as String, this.modifier as Rect, this.label as String, this.content as (Any?) -> Any?, this.onEvent as () -> Any?, composer, flags, this.defaults)
            1 -> AndroidView(this.content as (Any?) -> Any?, this.data as Modifier, this.label as (Any?) -> Any?, this.modifier as (Any?) -> Any?, this.onEvent as (Any?) -> Any?, composer, flags, this.defaults)
            2 -> NavHost(this.modifier as NavHostController, this.data as String, this.onEvent as Modifier, this.label as String, this.content as (Any?) -> Any?, composer, flags, this.defaults)
            3 -> Crossfade(this.label, this.modifier as Modifier, this.content as FiniteAnimationSpec<*>, this.data as String, this.onEvent as (Any?, Any?, Any?) -> Any?, composer, flags, this.defaults)
            4 -> Crossfade(this.data as Transition<*>, this.label as Modifier, this.modifier as FiniteAnimationSpec<*>, this.content as (Any?) -> Any?, this.onEvent as (Any?, Any?, Any?) -> Any?, composer, flags, this.defaults)
            else -> ContextMenuPopup(this.data as PopupPositionProvider, this.onEvent as () -> Any?, this.label as Modifier, this.modifier as ContextMenuColors, this.content as (Any?) -> Any?, composer, flags, this.defaults)
        }
        return Unit
    }
}
