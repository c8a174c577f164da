/*
 * Holds every argument of an AuthField call, plus three changed-flag words, so the field can be
 * recomposed later by invoking this object with a composer. invoke forwards the stored values
 * unchanged and ignores the incoming int. The first flag word gets its lowest bit set and passes
 * through updateChangedFlags, the second passes through updateChangedFlags only, and the third is
 * forwarded as stored.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class AuthFieldContent(val title: String, val value: String, val onValueChange: Function1<*, *>, val isError: Boolean, val placeholder: String?, val supportingText: String?, val isPassword: Boolean, val singleLine: Boolean, val testTag: Boolean, val trailingText: String?, val trailingValue: String?, val colors: androidx.compose.foundation.text.KeyboardOptions, val changed: Int, val changed2: Int, val changed3: Int) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, n: Int) {
        // Example: changed 4 becomes 5 before updateChangedFlags.
        val changedFlags = updateChangedFlags(changed or 1)
        val changedFlags1 = updateChangedFlags(changed2)
        FormComponentsKt.AuthField(title, value, onValueChange, isError, placeholder, supportingText, isPassword, singleLine, testTag, trailingText, trailingValue, colors, composer, changedFlags, changedFlags1, changed3)
    }
}
