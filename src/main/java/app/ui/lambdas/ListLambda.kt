/*
 * Captures the arguments of OutlinedIconToggleButton, LazyColumn or LazyRow in shared fields and
 * calls the chosen one again when the composer runs this object. type 0 is the toggle button, 1 is
 * LazyColumn and any other value is LazyRow. The fields are reused across targets, with param2
 * holding checked or reverseLayout, param10 onCheckedChange or the list content, and param11
 * enabled or userScrollEnabled, and invoke casts them back by type.
 */
package app.ui.lambdas

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

class ListLambda : (Composer, Int) -> Unit {
    /**
     * The modifier in both constructors, so invoke needs no cast for it.
     */
    val param1: Modifier
    val param2: Boolean
    val param3: Any?
    val param4: Any?
    val param5: Any?
    val param6: Any?
    val param7: Any?
    val param8: Int
    /**
     * Default-argument mask, returned to the callee untouched.
     */
    val param9: Int
    /**
     * A one-argument function in both cases; a lambda with a LazyListScope receiver is also a
     * Function1.
     */
    val param10: Function1<*, Unit>
    val param11: Boolean
    // Selects which composable invoke() calls again
    val type: Int

    /**
     * type must be 1 for LazyColumn or any value other than 0 and 1 for LazyRow; 0 would make
     * invoke read these fields as toggle-button arguments. arrangement and alignment must
     * implement the Vertical and Horizontal types for LazyColumn, or Horizontal and Vertical for
     * LazyRow, or the casts in invoke throw.
     */
    constructor(modifier: Modifier, state: LazyListState, contentPadding: PaddingValues, reverseLayout: Boolean, arrangement: Any?, alignment: Any?, flingBehavior: FlingBehavior, userScrollEnabled: Boolean, content: LazyListScope.() -> Unit, changed: Int, defaultFlags: Int, type: Int) {
        this.type = type
        param1 = modifier
        param3 = state
        param4 = contentPadding
        param2 = reverseLayout
        param5 = arrangement
        param6 = alignment
        param7 = flingBehavior
        param11 = userScrollEnabled
        param10 = content
        param8 = changed
        param9 = defaultFlags
    }

    /**
     * Always sets type 0, so invoke replays the toggle button.
     */
    constructor(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier, enabled: Boolean, shape: Shape, colors: IconTogglePalette, border: BorderStroke?, interactionSource: MutableInteractionSource?, content: (Composer, Int) -> Unit, changed: Int, defaultFlags: Int) {
        type = 0
        param2 = checked
        param10 = onCheckedChange
        param1 = modifier
        param11 = enabled
        param3 = shape
        param4 = colors
        param5 = border
        param6 = interactionSource
        param7 = content
        param8 = changed
        param9 = defaultFlags
    }

    /**
     * p2 is ignored; bit 0 set on the stored change flags forces the callee to run, and the
     * default mask passes through unchanged.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (type) {
            0 -> OutlinedIconToggleButton(param2, param10 as (Boolean) -> Unit, param1, param11, param3 as Shape, param4 as IconTogglePalette, param5 as BorderStroke?, param6 as MutableInteractionSource?, param7 as (Composer, Int) -> Unit, p1, updateChangedFlags(param8 or 0x1), param9)
            // Unlike the toggle branch, both list branches pass param11 as the userScrollEnabled
            // argument.
            1 -> LazyColumn(param1, param3 as LazyListState, param4 as PaddingValues, param2, param5 as Arrangement.Vertical, param6 as Alignment.Horizontal, param7 as FlingBehavior, param11, param10 as LazyListScope.() -> Unit, p1, updateChangedFlags(param8 or 0x1), param9)
            else -> LazyRow(param1, param3 as LazyListState, param4 as PaddingValues, param2, param5 as Arrangement.Horizontal, param6 as Alignment.Vertical, param7 as FlingBehavior, param11, param10 as LazyListScope.() -> Unit, p1, updateChangedFlags(param8 or 0x1), param9)
        }
    }
}
