/*
 * A date label whose title is fixed and whose subtitle prefixes the date.
 */
package app.chat.ui2

data class DateHeader(val date: String) : PreviewLabelSource() {
    override fun title(): String = "date"
    override fun subtitle(): String = "date-$date"
}
