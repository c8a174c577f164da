/*
 * Default value provider that throws IllegalStateException whenever invoked.
 */
package ui.lifecycle

object LocalLifecycleOwnerDefault : () -> Any {
    override fun invoke(): Any = error("CompositionLocal LocalLifecycleOwner not present")
}
