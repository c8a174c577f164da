/*
 * Produces a lazily computed value chosen by an integer kind. The options are a deferred node
 * value from layout coordinates, an open polymorphic descriptor tied to a serializer's base class,
 * the classifier of the first type in a list, a random UUID string, or a descriptor hash. Any
 * other kind builds a Unit object descriptor. Each branch casts owner to the type its kind
 * expects.
 */
package dev.chrisbanes.haze

import java.util.ArrayList
import java.util.UUID
import kotlin.reflect.KType
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.hashCodeImpl
import lambdas.DescriptorBuilderAction

internal class HazeDeferredValue(
    private val kind: Int,
    private val owner: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> HazeChildNode.createDeferredValue(owner as androidx.compose.ui.layout.LayoutCoordinates)
            1 -> {
                val serializer = owner as PolymorphicSerializer<*>
                val descriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    builder = DescriptorBuilderAction(3, serializer),
                )
                // The descriptor is wrapped with the serializer's base class as its context.
                descriptor.withContext(serializer.baseClass)
            }
            // Only the first type is read, and an empty list throws IndexOutOfBoundsException.
            2 -> (owner as ArrayList<KType>)[0].classifier
            3 -> {
                // Each call returns a new random UUID string.
                val result = UUID.randomUUID().toString()
                result
            }
            4 -> (owner as SerialDescriptorImpl).hashCodeImpl(owner.typeParametersDescriptors)
            else -> buildSerialDescriptor(
                "kotlin.Unit",
                StructureKind.OBJECT,
                builder = DescriptorBuilderAction(6, owner as ObjectSerializer<*>),
            )
        }
    }
}
