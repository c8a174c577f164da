/*
 * Pairs a required label with a Boolean-returning lambda. Equality needs an equal label and the
 * very same lambda instance, so two separately created lambdas never match even if their code is
 * the same. The hash combines both fields with a factor of 31.
 */
package app.semantics

class CustomAccessibilityAction(
    val label: String,
    val action: () -> Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomAccessibilityAction) return false

        if (label != other.label) return false
        // Actions are compared by identity
        return action === other.action
    }

    override fun hashCode(): Int {
        var r = label.hashCode()
        r = 31 * r + action.hashCode()
        return r
    }

    override fun toString(): String =
        "CustomAccessibilityAction(" +
            "label=$label, " +
            "action=$action" +
            ")"
}
