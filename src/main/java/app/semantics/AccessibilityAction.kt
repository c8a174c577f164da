/*
 * Pairs an optional label with an optional Boolean-returning function. equals and hashCode both go
 * through == on the two fields, and a null field hashes as 0, so two instances with equal fields
 * are equal and hash alike.
 */
package app.semantics

class AccessibilityAction(
    val label: String?,
    val action: Function<Boolean>?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessibilityAction) return false

        if (label != other.label) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        var r = label?.hashCode() ?: 0
        r = 31 * r + (action?.hashCode() ?: 0)
        return r
    }

    override fun toString(): String =
        "AccessibilityAction(" +
            "label=$label, " +
            "action=$action" +
            ")"
}
