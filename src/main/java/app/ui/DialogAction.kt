/*
 * Pairs a dialog action's label and click callback with a danger flag.
 */
package app.ui

import app.util.ClickCallback

data class DialogAction(
    val label: String,
    val onClick: ClickCallback,
    val danger: Boolean = false,
)
