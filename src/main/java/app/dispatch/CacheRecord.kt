package app.dispatch

import A6.b_2
import D1.H_2
import D1.L_2
import D1.M_2
import P1.a_2
import P1.k_2
import T0.C_2

/** Snapshot record holding the inputs and the result of the last text layout. */
class CacheRecord : C_2() {
    /**
     * Each field is one input to the last layout; the record is reused only while every input
     * still matches.
     */
    @JvmField var visualText: z0.d_2? = null
    @JvmField var composition: L_2? = null
    @JvmField var textStyle: M_2? = null
    @JvmField var singleLine: Boolean = false
    @JvmField var softWrap: Boolean = false
    /**
     * NaN never equals any float, including itself, so an unset density never matches a real one.
     */
    @JvmField var densityValue: Float = Float.NaN
    @JvmField var fontScale: Float = Float.NaN
    @JvmField var layoutDirection: k_2? = null
    @JvmField var fontFamilyResolver: I1.d_2? = null
    @JvmField var constraints: Long = b_2.b(0, 0, 15)
    @JvmField var layoutResult: H_2? = null

    /**
     * Copies every field, so the two records share the same referenced objects.
     */
    override fun a(value: C_2) {
        // Throws ClassCastException if given any other record type.
        val other = value as CacheRecord
        visualText = other.visualText
        composition = other.composition
        textStyle = other.textStyle
        singleLine = other.singleLine
        softWrap = other.softWrap
        densityValue = other.densityValue
        fontScale = other.fontScale
        layoutDirection = other.layoutDirection
        fontFamilyResolver = other.fontFamilyResolver
        constraints = other.constraints
        layoutResult = other.layoutResult
    }

    /**
     * New records start with the defaults above; they are filled later by copying.
     */
    override fun b(): C_2 = CacheRecord()

    override fun toString(): String =
        "CacheRecord(visualText=$visualText, composition=$composition, textStyle=$textStyle, " +
            "singleLine=$singleLine, softWrap=$softWrap, densityValue=$densityValue, " +
            "fontScale=$fontScale, layoutDirection=$layoutDirection, " +
            "fontFamilyResolver=$fontFamilyResolver, " +
            "constraints=${a_2.l(constraints)}, layoutResult=$layoutResult)"
}
