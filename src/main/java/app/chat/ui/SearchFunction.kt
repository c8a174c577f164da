/*
 * The kind value picks one of three behaviours in invoke: a receive callback for Uri items, or two
 * forward searches that return a match position and length. The meaning of target and flag depends
 * on kind: callback and skip switch, char array and ignore-case, or string list and ignore-case.
 */
package app.chat.ui

import android.content.ClipDescription
import android.net.Uri

/**
 * Двухаргументный обработчик, режим задаётся [kind]:
 * 0 — передаёт полученный [Uri] в колбэк, если [flag] не выставлен;
 * 1 — ищет ближайший из символов [target], возвращает пару (индекс, 1);
 * иначе — ищет ближайшую из строк [target], возвращает пару (индекс, длина).
 * Если совпадений нет, возвращается null.
 */
class SearchFunction(
    val kind: Int,
    val target: Any?,
    val flag: Boolean
) : Function2<Any?, Any?, Any?> {

    /**
     * Fixes kind to 0 and stores the callback as target.
     */
    constructor(onUri: (Uri) -> Unit, flag: Boolean) : this(0, onUri, flag)

    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val uri = first as Uri
                second as ClipDescription
                if (flag) {
                    return false
                }
                @Suppress("UNCHECKED_CAST")
                (target as (Uri) -> Any?).invoke(uri)
                return true
            }
            1 -> {
                val text = first as CharSequence
                val startIndex = (second as Number).toInt()
                // Example: text "a,b", target [','] and startIndex 0 give index 1, so the result
                // is (1, 1).
                val index = text.indexOfAny(target as CharArray, startIndex, flag)
                return if (index < 0) null else Pair(index, 1)
            }
            else -> {
                val text = first as CharSequence
                val startIndex = (second as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                val strings = target as List<String>
                var found: Pair<Int, String>? = null
                // With case-sensitive matching and exactly one string, a plain indexOf finds the
                // match directly.
                if (!flag && strings.size == 1) {
                    val string = strings.single()
                    val index = text.indexOf(string, startIndex)
                    if (index >= 0) {
                        found = Pair(index, string)
                    }
                } else {
                    // Tries every position from startIndex (raised to 0) through text.length. The
                    // first string in list order that matches wins, so ["-", "--"] on "x--y"
                    // returns (1, 1), not (1, 2).
                    for (index in startIndex.coerceAtLeast(0)..text.length) {
                        val matching = strings.firstOrNull { it.regionMatches(0, text, index, it.length, flag) }
                        if (matching != null) {
                            found = Pair(index, matching)
                            break
                        }
                    }
                }
                return found?.let { Pair(it.first, it.second.length) }
            }
        }
    }
}
