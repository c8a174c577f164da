/*
 * One-argument lambda whose kind picks the action, using label in each. Most kinds set a content
 * description, sometimes with an image role or a custom label key. Kind 6 launches an
 * unregistration coroutine for a non-blank token. Kinds 7 and 9 return Boolean matches against
 * label, and kind 8 returns a substring of it.
 */
package app.semantics

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import app.media.IdentifiedItem
import app.push.PushTokenManager
import app.notify.PushTokenUnregistration
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch

class SemanticsActionLambda(
    val label: String,
    val kind: Int,
) : Lambda<Any>(1), Function1<Any?, Any> {
    /**
     * The label-only constructor always builds kind 6.
     */
    constructor(label: String) :
        this(
            label,
            6,
        )

    /**
     * Setter branches return Unit, so the declared result is Any.
     */
    override fun invoke(p1: Any?): Any =
        when (kind) {
            0 -> {
                val node = p1 as SemanticsPropertyReceiver
                node.contentDescription = label
            }
            1 -> {
                val node = p1 as SemanticsPropertyReceiver
                SemanticsKeys.labelKey.setValue(node, label)
            }
            2 -> {
                val node = p1 as SemanticsPropertyReceiver
                node.contentDescription = label
                node.role = Role.Image
            }
            3 -> {
                val node = p1 as SemanticsPropertyReceiver
                node.contentDescription = label
                node.role = Role.Image
            }
            4, 5, 10 -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = label
            }
            6 -> {
                val str = p1 as String
                // Blank or empty strings are skipped, so nothing is launched for them.
                if (!str.isBlank()) {
                    // The launch does not wait, so invoke returns Unit before the unregistration
                    // runs.
                    PushTokenManager.scope.launch {
                        PushTokenUnregistration(label, str)
                    }
                }
                Unit
            }
            7 -> {
                val item = p1 as IdentifiedItem
                item.key == label
            }
            8 -> {
                val range = p1 as IntRange
                // IntRange is inclusive: 0..2 on "hello" gives "hel", and an end at or past the
                // length throws.
                label.substring(range)
            }
            9 -> {
                // A null argument never equals label, so the result is false.
                val str = p1 as String?
                str == label
            }
            11 -> {
                val node = p1 as SemanticsPropertyReceiver
                node.contentDescription = label
                node.role = Role.Image
            }
            else -> {
                val node = p1 as SemanticsPropertyReceiver
                node.contentDescription = label
                node.role = Role.Image
            }
        }
}
