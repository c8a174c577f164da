package app.comparators

/**
 * Comparators over pairs, chosen by [kind]:
 * 3: gallery albums as (bucketId, bucketName), by name ignoring case, then by id so equal names
 * keep a stable order.
 */
class PairComparator(private val kind: Int) : Comparator<Pair<*, *>> {
    override fun compare(o1: Pair<*, *>, o2: Pair<*, *>): Int {
        when (kind) {
            3 -> {
                // Names are compared via toString, so a null name sorts as the text "null".
                val byName = String.CASE_INSENSITIVE_ORDER.compare(o1.second.toString(), o2.second.toString())
                if (byName != 0) return byName
                // Ids must be Long or null, or the cast throws. compareValues puts null before any
                // id.
                return compareValues(o1.first as Long?, o2.first as Long?)
            }
            else -> throw IllegalStateException("PairComparator kind $kind")
        }
    }
}
