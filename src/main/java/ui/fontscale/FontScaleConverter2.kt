/*
 * Converts between sp and dp through a lookup table given as two parallel arrays, handing each
 * conversion to FontScaleConverterTable. Equality, hashing and toString use the array contents, so
 * two instances holding the same values compare equal.
 */
package ui.fontscale

import androidx.compose.ui.unit.fontscaling.FontScaleConverter
import androidx.compose.ui.unit.fontscaling.FontScaleConverterTable

class FontScaleConverter2(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray,
) : FontScaleConverter {
    /**
     * A new table is built from the arrays on every call, so later writes to the arrays take
     * effect on the next conversion.
     */
    override fun convertSpToDp(sp: Float) = FontScaleConverterTable(fromSpValues, toDpValues).convertSpToDp(sp)

    override fun convertDpToSp(dp: Float) = FontScaleConverterTable(fromSpValues, toDpValues).convertDpToSp(dp)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FontScaleConverter2) return false

        return fromSpValues.contentEquals(other.fromSpValues) &&
            toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode() = fromSpValues.contentHashCode() * 31 + toDpValues.contentHashCode()

    override fun toString() =
        "FontScaleConverter{" +
            "fromSpValues=" + fromSpValues.contentToString() +
            ", toDpValues=" + toDpValues.contentToString() + "}"

    init {
        // Mismatched or empty arrays throw IllegalArgumentException at construction.
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }
}
