/*
 * Reads the on-screen position of the root view of the node's current Android view and returns its
 * x and y as an Offset.
 */
package dev.chrisbanes.haze

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalView

/**
 * Each thread keeps one reusable two-int buffer, so calls do not allocate. getLocationOnScreen
 * writes x into index 0 and y into index 1.
 */
private val tmpArray: ThreadLocal<IntArray> = ThreadLocal()

internal fun CompositionLocalConsumerModifierNode.calculateWindowOffset(): Offset {
    val array = tmpArray.get() ?: IntArray(2).also { tmpArray.set(it) }

    val view = currentValueOf(LocalView)
    view.rootView.getLocationOnScreen(array)
    return Offset(array[0].toFloat(), array[1].toFloat())
}
