package app.ui.viewinterop

import android.view.View
import androidx.compose.ui.viewinterop.a_2
import androidx.lifecycle.LifecycleOwner
import savedstate.SavedStateOwner
import ui.Modifier
import ui.node.UiNode
import ui.unit.Density
import ui.unit.LayoutDirection

/**
 * Passes a value to the view holder of a node; [switchId] selects which property is set.
 */
class ViewPropertySetter(val switchId: Int) :
    (UiNode, Any?) -> Unit {
    /**
     * Each instance is shared and dispatched on its switchId, so these ids must stay in step with
     * the branches of invoke.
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
     * The value is cast unchecked to the type its branch expects; a value of another type throws
     * ClassCastException.
     */
    override fun invoke(holder: UiNode, value: Any?) {
        when (this.switchId) {
            0 -> a_2.a(holder).setResetBlock(value as (View) -> Unit)
            1 -> a_2.a(holder).setUpdateBlock(value as (View) -> Unit)
            2 -> a_2.a(holder).setReleaseBlock(value as (View) -> Unit)
            // Ids 3 and 4 reach the same setters as 1 and 2, so factory and plain blocks overwrite
            // each other.
            3 -> a_2.a(holder).setUpdateBlock(value as (View) -> Unit)
            4 -> a_2.a(holder).setReleaseBlock(value as (View) -> Unit)
            5 -> a_2.a(holder).setModifier(value as Modifier)
            6 -> a_2.a(holder).setDensity(value as Density)
            7 -> a_2.a(holder).setLifecycleOwner(value as LifecycleOwner)
            8 -> a_2.a(holder).setSavedStateRegistryOwner(value as SavedStateOwner)
            else -> a_2.a(holder).setLayoutDirection(
                when ((value as LayoutDirection).ordinal) {
                    0 -> 0
                    1 -> 1
                    else -> throw NoWhenBranchMatchedException()
                }
            )
        }
    }
}
