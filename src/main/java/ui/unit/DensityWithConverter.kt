/*
 * Implements a Density whose dp-to-sp and sp-to-dp conversions go through the supplied
 * FontScaleConverter, while density and fontScale are kept as plain values. It has value equality
 * and hashing over all three fields.
 */
package ui.unit

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.fontscaling.FontScaleConverter
import androidx.compose.ui.unit.sp

internal class DensityWithConverter(
    override val density: Float,
    override val fontScale: Float,
    private val converter: FontScaleConverter
) : Density {
    public override fun Dp.toSp(): TextUnit {
        // The converter maps the raw dp number to an sp number, so the mapping can be non-linear.
        return converter.convertDpToSp(value).sp
    }

    public override fun TextUnit.toDp(): Dp {
        // Em and unspecified units fail here with IllegalStateException before any conversion.
        check(type == TextUnitType.Sp) { "Only Sp can convert to Px" }
        return Dp(converter.convertSpToDp(value))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DensityWithConverter) return false

        // Float compareTo treats NaN as equal to NaN and -0.0 as different from 0.0, which matches
        // Float.hashCode.
        if (density.compareTo(other.density) != 0) return false
        if (fontScale.compareTo(other.fontScale) != 0) return false
        if (converter != other.converter) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so equal instances always hash alike.
        var result = density.hashCode()
        result = 31 * result + fontScale.hashCode()
        result = 31 * result + converter.hashCode()
        return result
    }

    override fun toString(): String {
        return "DensityWithConverter(density=$density, fontScale=$fontScale, converter=$converter)"
    }
}
