/*
 * Collects independent stateless helpers: hash-combining steps, a few Compose composer group and
 * slot operations, StringBuilder appends, small map builders, logging and code-to-name lookups.
 * The object has no fields, so calls share state only through the Composer, Bundle, map or builder
 * the caller passes in. The composer helpers assume the caller has the matching group or node
 * open.
 */
package app.chat.ui

import android.os.Bundle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.RememberObserver
import androidx.compose.ui.graphics.vector.ImageVector
import com.google.gson.TypeAdapter
import app.ui.MenuItem
import app.util.Logger
import app.util.Preconditions
import java.util.Collections
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

object ComposeHelpers {

    /**
     * Example: a=5, b=3, t=2, c=1 gives (5-3)*2+1 = 5.
     */
    fun lerp(a: Float, b: Float, t: Float, c: Float): Float = (a - b) * t + c

    /**
     * Adds p0 to the float's hash and multiplies by p1; 0f hashes to 0, so p0=7, p1=31 gives 217.
     */
    fun hashFloat(p0: Int, p1: Int, p2: Float): Int = (p2.hashCode() + p0) * p1

    /**
     * An Int's hashCode is the value itself, so this is the plain sum of all four, wrapping
     * silently on overflow.
     */
    fun hashInts(p0: Int, p1: Int, p2: Int, p3: Int): Int =
        p0.hashCode() + p1 + p2 + p3

    @JvmStatic
    fun hashLong(p0: Int, p1: Int, p2: Long): Int = (p2.hashCode() + p0) * p1

    @JvmStatic
    fun hashBoolean(p0: Int, p1: Int, p2: Boolean): Int = (p2.hashCode() + p0) * p1

    // Stores the new canceller in the composer's current slot
    fun rememberScope(scope: CoroutineScope, composer: Composer): RememberObserver {
        // The scope is cancelled when the composition forgets or abandons the remembered value.
        val canceller = object : RememberObserver {
            override fun onRemembered() {}
            override fun onForgotten() = scope.cancel()
            override fun onAbandoned() = scope.cancel()
        }
        composer.updateRememberedValue(canceller)
        return canceller
    }

    fun createActionItem(
        composer: Composer,
        isNode: Boolean,
        text: String,
        icon: ImageVector,
        onClick: () -> Unit,
    ): MenuItem {
        // Closes whichever the caller opened, a node or a replace group, before building the item;
        // the wrong flag unbalances the composer.
        if (isNode) composer.endNode() else composer.endReplaceGroup()
        return MenuItem(text, icon, onClick)
    }

    /**
     * Only p4 is used as the key, and p1 to p3 are ignored; a missing key yields null.
     */
    fun getBundleEntry(p0: Bundle, p1: String, p2: String, p3: String, p4: String): Any? = p0.get(p4)

    fun rememberValue(composer: Composer, isNode: Boolean, key: Int): Any? {
        if (isNode) composer.endNode() else composer.endReplaceGroup()
        // The new group is left open for the caller to end. The returned value is Composer.Empty
        // when nothing has been stored yet.
        composer.startReplaceGroup(key)
        return composer.rememberedValue()
    }

    /**
     * Mutates p2 and returns its whole content, not just the appended part: a builder holding "a",
     * given 5 and "s", returns "a5s".
     */
    fun appendLongAndString(p0: Long, p1: String, p2: StringBuilder): String {
        p2.append(p0)
        p2.append(p1)
        return p2.toString()
    }

    fun appendFloatAndChar(p0: StringBuilder, p1: Float, p2: Char): String {
        p0.append(p1)
        p0.append(p2)
        return p0.toString()
    }

    fun appendIntAndChar(p0: StringBuilder, p1: Int, p2: Char): String {
        p0.append(p1)
        p0.append(p2)
        return p0.toString()
    }

    @JvmStatic
    fun appendTwoStrings(p0: StringBuilder, p1: String, p2: String): String {
        p0.append(p1)
        p0.append(p2)
        return p0.toString()
    }

    /**
     * Returns the builder itself, so the caller can keep appending.
     */
    fun concatStrings(p0: String, p1: String, p2: String): StringBuilder =
        StringBuilder(p0).append(p1).append(p2)

    /**
     * The result is a mutable HashMap with one entry.
     */
    fun singletonMap(p0: Class<*>, p1: TypeAdapter<*>): HashMap<Class<*>, TypeAdapter<*>> {
        val m = HashMap<Class<*>, TypeAdapter<*>>()
        m[p0] = p1
        return m
    }

    /**
     * The argument is copied before wrapping, so later changes to p0 do not show through the
     * returned view.
     */
    fun unmodifiableCopy(p0: HashMap<Class<*>, TypeAdapter<*>>): Map<Class<*>, TypeAdapter<*>> =
        Collections.unmodifiableMap(HashMap(p0))

    fun validateAll(p0: Int, p1: Int, p2: Int, p3: Int, p4: Int) {
        // Checks run in argument order, p0 first.
        Preconditions.checkValue(p0)
        Preconditions.checkValue(p1)
        Preconditions.checkValue(p2)
        Preconditions.checkValue(p3)
        Preconditions.checkValue(p4)
    }

    fun <T> setComposerKey(p0: Int, composer: Composer, p1: Int, setter: T.(Int) -> Unit) {
        // The key is written to the current slot first; the setter is then queued to run with p1
        // on the current node when changes are applied.
        composer.updateRememberedValue(p0)
        composer.apply(p1, setter)
    }

    fun logWithPrefix(p0: Int, p1: String, p2: String) {
        // The message is p1 followed by p0, so p1="count=" and p0=3 logs "count=3" with p2.
        Logger.log(p2, StringBuilder(p1).append(p0).toString())
    }

    fun putTwoEntries(p0: Int, p1: HashMap<String, Int>, p2: String, p3: Int, p4: String) {
        // If p2 equals p4, the second write wins and that key ends up holding p3.
        p1[p2] = p0
        p1[p4] = p3
    }

    fun logPrefixed(p0: String, p1: String, p2: String) {
        Logger.log(p2, StringBuilder(p0).append(p1).toString())
    }

    @JvmStatic
    fun appendAll(p0: StringBuilder, p1: String, p2: String, p3: String, p4: String) {
        p0.append(p1)
        p0.append(p2)
        p0.append(p3)
        p0.append(p4)
    }

    /**
     * Codes 1 to 9 map to names; any other code throws NullPointerException rather than returning
     * a default.
     */
    fun alignmentName(p0: Int): String = when (p0) {
        1 -> "NONE"
        2 -> "LEFT"
        3 -> "TOP"
        4 -> "RIGHT"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }

    /**
     * Unknown codes return the four-letter string "null", not a null reference. Code 3 means
     * RELEASED here but PAUSED in fullStateName.
     */
    fun stateName(p0: Int): String = when (p0) {
        1 -> "CONFIGURED"
        2 -> "STARTED"
        3 -> "RELEASED"
        else -> "null"
    }

    /**
     * Same fallback as stateName; here RELEASED is code 9.
     */
    fun fullStateName(p0: Int): String = when (p0) {
        1 -> "CONFIGURED"
        2 -> "STARTED"
        3 -> "PAUSED"
        4 -> "STOPPING"
        5 -> "PENDING_START"
        6 -> "PENDING_START_PAUSED"
        7 -> "PENDING_RELEASE"
        8 -> "ERROR"
        9 -> "RELEASED"
        else -> "null"
    }
}
