/*
 * Holds a snapshot list of identified composable layers and adds a layer only when its id is not
 * already present.
 */
package app.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList

class LayerList(
    val layers: SnapshotStateList<IdentifiedItem>,
) {
    fun addLayer(id: String, content: @Composable (dismiss: () -> Unit) -> Unit) {
        val current = layers
        if (current.isNotEmpty()) {
            for (item in current) {
                if (item.id == id) return
            }
        }
        // Content is wrapped in a composable lambda keyed by the id's hash, unless it already is
        // one.
        current.add(IdentifiedItem(id, content as? androidx.compose.runtime.internal.ComposableLambda ?: composableLambdaInstance(id.hashCode(), true, content)))
    }
}
