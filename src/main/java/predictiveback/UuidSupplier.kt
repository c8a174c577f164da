/*
 * Supplies a value chosen by kind: kind 0 returns a new random UUID string on each call, and any
 * other kind returns null.
 */
package predictiveback

import java.util.UUID

internal class UuidSupplier(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                UUID.randomUUID().toString()
            }
            else -> {
                null
            }
        }
    }

    companion object {
        /**
         * Shared instances. The two null suppliers behave the same, since both fall into the else
         * branch.
         */
        val uuidSupplier = UuidSupplier(0)
        val nullSupplierOne = UuidSupplier(1)
        val nullSupplierTwo = UuidSupplier(2)
    }
}
