/*
 * Passes scrollState, colors and modifier unchanged to fastScroller and adds no layout or state of
 * its own.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.grid.LazyGridState

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier


@Composable
internal fun ComposableWrapper(scrollState: BoxScope, colors: LazyGridState, modifier: Modifier) { fastScroller(scrollState, colors, modifier) }
