/*
 * Sends a value to one property of the view-factory holder of a layout node, with the property
 * chosen by a small integer. This lets a fixed set of shared instances serve as node update
 * callbacks.
 */
package app.ui.viewinterop

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Passes a value to the view holder of a node; [switchId] selects which property is set.
 */
class ViewPropertySetter(val switchId: Int) :
    (LayoutNode, Any?) -> Unit {
    /**
     * Ten shared instances, one per switchId from 0 to 9, so callers reuse these instead of
     * creating new setters.
     */
    companion object {
        val resetBlockSetter = ViewPropertySetter(0)
        val updateBlockSetter = ViewPropertySetter(1)
        val releaseBlockSetter = ViewPropertySetter(2)
        val factoryUpdateBlockSetter = ViewPropertySetter(3)
        val factoryReleaseBlockSetter = ViewPropertySetter(4)
        val modifierSetter = ViewPropertySetter(5)
        val densitySetter = ViewPropertySetter(6)
        val lifecycleOwnerSetter = ViewPropertySetter(7)
        val savedStateRegistryOwnerSetter = ViewPropertySetter(8)
        val layoutDirectionSetter = ViewPropertySetter(9)
    }

    /**
     * Each branch first gets the holder through requireViewFactoryHolder, then casts value to the
     * type of that property; a value of another type throws ClassCastException.
     */
    override fun invoke(holder: LayoutNode, value: Any?) {
        // Any switchId other than 0 to 8 reaches the else branch, so 9 and any out-of-range id
        // both set the layout direction.
        when (this.switchId) {
            0 -> requireViewFactoryHolder(holder).setResetBlock(value as (View) -> Unit)
            1 -> requireViewFactoryHolder(holder).setUpdateBlock(value as (View) -> Unit)
            2 -> requireViewFactoryHolder(holder).setReleaseBlock(value as (View) -> Unit)
            // Ids 3 and 4 call the same setters as 1 and 2, so either pair writes the same update
            // and release blocks.
            3 -> requireViewFactoryHolder(holder).setUpdateBlock(value as (View) -> Unit)
            4 -> requireViewFactoryHolder(holder).setReleaseBlock(value as (View) -> Unit)
            5 -> requireViewFactoryHolder(holder).setModifier(value as Modifier)
            6 -> requireViewFactoryHolder(holder).setDensity(value as Density)
            7 -> requireViewFactoryHolder(holder).setLifecycleOwner(value as LifecycleOwner)
            8 -> requireViewFactoryHolder(holder).setSavedStateRegistryOwner(value as SavedStateRegistryOwner)
            else -> requireViewFactoryHolder(holder).setLayoutDirection(
                when ((value as LayoutDirection).ordinal) {
                    // The direction is passed as its ordinal: Ltr gives 0 and Rtl gives 1.
                    0 -> 0
                    1 -> 1
                    else -> throw NoWhenBranchMatchedException()
                }
            )
        }
    }
}
