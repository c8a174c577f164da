/*
 * Shared no-op composable for RowScope slots needing empty content.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

val EmptyScopeContent: @Composable RowScope.() -> Unit = {
}
