/*
 * Holds, in one snapshot state record, the inputs of a text layout together with the layout result
 * computed from them, so a caller can compare stored inputs with new ones before reusing
 * layoutResult. assign and create let the snapshot system copy and allocate records, and toString
 * prints every field.
 */
package app.dispatch

import A6.b_2
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.runtime.snapshots.StateRecord

/** Snapshot record holding the inputs and the result of the last text layout. */
class CacheRecord : StateRecord() {
    @JvmField var visualText: androidx.compose.foundation.text.input.TextFieldCharSequence? = null
    @JvmField var composition: TextRange? = null
    @JvmField var textStyle: TextStyle? = null
    @JvmField var singleLine: Boolean = false
    @JvmField var softWrap: Boolean = false
    /**
     * NaN never compares equal to any Float, itself included, so a fresh record cannot match a
     * real density or font scale in an equality check.
     */
    @JvmField var densityValue: Float = Float.NaN
    @JvmField var fontScale: Float = Float.NaN
    @JvmField var layoutDirection: LayoutDirection? = null
    @JvmField var fontFamilyResolver: androidx.compose.ui.text.font.FontFamily.Resolver? = null
    @JvmField var constraints: Long = b_2.b(0, 0, 15)
    @JvmField var layoutResult: TextLayoutResult? = null

    /**
     * Every field must be copied here, so a field added to this class also needs a line in assign
     * and one in toString.
     */
    override fun assign(value: StateRecord) {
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
     * A new record starts with the default field values, including NaN density and font scale and
     * no layout result.
     */
    override fun create(): StateRecord = CacheRecord()

    override fun toString(): String =
        "CacheRecord(visualText=$visualText, composition=$composition, textStyle=$textStyle, " +
            "singleLine=$singleLine, softWrap=$softWrap, densityValue=$densityValue, " +
            "fontScale=$fontScale, layoutDirection=$layoutDirection, " +
            "fontFamilyResolver=$fontFamilyResolver, " +
            "constraints=${Constraints.l(constraints)}, layoutResult=$layoutResult)"
}
