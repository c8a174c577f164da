/*
 * Runs a deferred call chosen by an integer kind. Kinds 0 to 4 pass owner and argument on to node
 * methods. Kind 5 builds an enum descriptor from a serializer's values. Any other kind builds a
 * map from names to element indices for a descriptor. Each branch casts owner and argument to the
 * types its kind expects, so a mismatched pair fails with a ClassCastException only when the task
 * is invoked.
 */
package dev.chrisbanes.haze

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

internal class HazeDeferredTask(
    private val owner: Any,
    private val kind: Int,
    private val argument: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> (owner as HazeChildNode).addEffectComposition(argument as List<HazeEffectNode>)
            1 -> (owner as HazeChildNode).addTintComposition(argument as HazeTint)
            2 -> (owner as HazeChildNode).addProgressComposition(argument as HazeProgressive)
            3 -> (owner as HazeChildNode).addBlockList(argument as c1.r_2)
            4 -> HazeNode.applyEffectNode(owner as androidx.compose.ui.layout.LayoutCoordinates, argument as HazeNode)
            5 -> {
                val info = owner as EnumSerializer<*>
                val values = info.values
                // The descriptor is named by the argument string and sized to the number of
                // values. Elements are added in declaration order and each is marked non-optional,
                // so element index i matches values[i].
                val descriptor: PluginGeneratedSerialDescriptor = EnumDescriptor(argument as String, values.size)
                for (element in values) {
                    descriptor.addElement(element.name, false)
                }
                val result: PluginGeneratedSerialDescriptor = descriptor
                result
            }
            else -> {
                val map = LinkedHashMap<String, Int>()
                val result: Map<String, Int> = map
                val json = argument as Json
                val decodeEnumsCaseInsensitive = json.configuration.decodeEnumsCaseInsensitive
                val descriptor = owner as SerialDescriptor
                // Lowercasing is on only when the Json configuration decodes enums
                // case-insensitively and the descriptor is an enum. For example, an element named
                // "Red" is registered as "red" only in that case.
                val lowercase = decodeEnumsCaseInsensitive && descriptor.kind == SerialKind.ENUM
                q8.k_2.k(descriptor, json)
                val elementsCount = descriptor.elementsCount
                for (i in 0 until elementsCount) {
                    val annotations = descriptor.getElementAnnotations(i)
                    val destination = ArrayList<Any>()
                    for (element in annotations) {
                        if (element is JsonNames) {
                            destination.add(element)
                        }
                    }
                    // Only an element with exactly one JsonNames annotation contributes
                    // alternative names. Elements with none or with several give null and are
                    // skipped.
                    val jsonNames = (if (destination.size == 1) destination[0] else null) as JsonNames?
                    val names = jsonNames?.names
                    if (names != null) {
                        for (str in names) {
                            q8.k_2.c(map, descriptor, if (lowercase) str.lowercase(Locale.ROOT) else str, i)
                        }
                    }
                    // The element's own name is added to the map only when lowercasing is on.
                    // Otherwise only the alternative names from JsonNames are registered here.
                    val nameToPut = if (lowercase) descriptor.getElementName(i).lowercase(Locale.ROOT) else null
                    if (nameToPut != null) {
                        q8.k_2.c(map, descriptor, nameToPut, i)
                    }
                }
                // An empty map is swapped for emptyMap(), so callers get the shared empty instance
                // instead of this LinkedHashMap.
                if (result.isEmpty()) emptyMap<String, Int>() else result
            }
        }
    }
}
