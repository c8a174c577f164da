/*
 * Runs the body of a Compose DisposableEffect, choosing what it does by an integer id fixed when
 * the object is built. Ids 0 and 1 read the light-appearance flags of the hosting Activity's
 * system bars, turn both flags off, and hand the saved values, the window, the view and the id to
 * SystemBarsRestorer. Ids 2 and 3 make sure the root view carries a PoolingContainerListenerHolder
 * tag, then return HolderDisposeResult with code 1 or 2. Any other id applies window display
 * settings, registers an attach-state listener and returns ViewEffectResult.
 */
package app.chat.ui2

import androidx.customview.poolingcontainer.PoolingContainerListenerHolder

import android.app.Activity
import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowInsetsControllerCompat
import app.effects.ViewEffectResult
import app.media.AttachStateListener
import app.media.HolderDisposeResult
import app.ui.util.UiUtils
import kotlin.jvm.internal.Ref

class DisposableEffects : (DisposableEffectScope) -> DisposableEffectResult {

    constructor(view: View, flag: Boolean, label: String) {
        this.view = view
        // This constructor always selects the branch that ends in HolderDisposeResult(1).
        this.id = 2
    }

    constructor(first: String, second: String, view: View) {
        this.view = view;
        // This constructor always selects the branch that ends in HolderDisposeResult(2).
        this.id = 3
    }

    /**
     * Ids 0 and 1 choose the system-bar branch, 2 and 3 the holder branch; every other value falls
     * to the else branch.
     */
    constructor(view: View, id: Int) {
        this.view = view
        this.id = id
    }


    companion object{
        @JvmStatic
        fun applyWindowSettings(accountActivity: View) {
            // A dialog's content view has a parent that provides the dialog's own window, which
            // gets the display mode; any other view asks for the refresh rate through the view.
            val window = (accountActivity.parent as? DialogWindowProvider)?.window
            if (window != null){
                UiUtils.applyBestDisplayMode(window, null)
            } else {
                UiUtils.requestHighRefreshRate(accountActivity)
            }
    }
    }

    val view: View
    val id: Int

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        when (id) {
            0, 1 -> {

                // Both refs stay false when there is no Activity window, and the restorer receives
                // them either way.
                val out4 = Ref.BooleanRef()
                val out5 = Ref.BooleanRef()
                val context = this.view.context
                // The window is null whenever the context is not itself an Activity, so bar
                // appearance is left alone and null is passed on.
                val window = (context as? Activity)?.window
                if (window != null) {
                    val controller = WindowInsetsControllerCompat(window, this.view)
                    out4.element = controller.isAppearanceLightStatusBars
                    out5.element = controller.isAppearanceLightNavigationBars
                    controller.isAppearanceLightStatusBars = false
                    controller.isAppearanceLightNavigationBars = false
                }
                return SystemBarsRestorer(window, this.view, out4, out5, id);
            }

            2, 3 -> {

                // Makes sure the root view carries its holder tag; failures are ignored
                if (id == 2)
                {
                    try {
                        val view00 = view.rootView
                        // An existing holder is kept; a new one is set only when the tag is still
                        // empty.
                        if (view00.getTag(2131362124) == null) {
                            (view00).setTag(2131362124, PoolingContainerListenerHolder())
                        }
                    } catch (ignored: Throwable) {
                    }
                    // The two branches differ only in the code passed to HolderDisposeResult.
                    return HolderDisposeResult(1)
                }
                else{
                    try {
                        val view0 = view.rootView
                        if (view0.getTag(2131362124) == null) {
                            val tag = PoolingContainerListenerHolder()
                            view0.setTag(2131362124, tag)
                        }
                    } catch (ignored: Throwable) {
                    }
                    return HolderDisposeResult(2);
                }
            }

            else -> {
                applyWindowSettings(this.view)
                // The listener is registered before returning so that ViewEffectResult gets the
                // same instance.
                val viewAttachStateChangeListener = AttachStateListener(0, (this.view))
                this.view.addOnAttachStateChangeListener(viewAttachStateChangeListener)
                return ViewEffectResult(this.view, 10, viewAttachStateChangeListener);
            }
        }
    }

}
