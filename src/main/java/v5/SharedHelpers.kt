/*
 * Collects helpers used across the app. The abstract class turns font streams and font resources
 * into typefaces through a temporary file and picks the closest font for a requested style.
 * Subclasses supply window setup and the other typeface factories. The companion holds unrelated
 * static helpers: it resolves Compose text style defaults, merges TTML styles, builds input-method
 * text, masks okio buffers, normalizes dates, deletes directory trees and builds vector icons. The
 * companion fields are process-wide shared state, and each icon getter fills its own cache field
 * on its first call and returns that instance after.
 */
package v5

import androidx.compose.ui.graphics.graphicsLayer
import com.dranevio.messenger.R


import androidx.compose.ui.text.SpanStyle
import D1.D_2
import D1.E_2
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.ParagraphStyle
import D1.u_2
import D1.w_2

import okio.Path

import androidx.compose.ui.text.font.FontFamily

import androidx.compose.ui.text.input.TextFieldValue

import K1.c_2

import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextForegroundStyle.Unspecified
import androidx.compose.ui.text.style.TextForegroundStyle
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.style.TextMotion

import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin

import androidx.compose.ui.Modifier


import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.LocaleList
import android.view.View
import android.view.Window
import android.view.inputmethod.ExtractedText

import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor

import androidx.activity.SystemBarStyle

import androidx.compose.ui.graphics.drawscope.DrawStyle

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.MutatePriority

import androidx.compose.ui.graphics.vector.ImageVector

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

import m0.s0_2

/**
 * Subclasses must implement setUpWindow and the two abstract typeface factories. The stream and
 * resource loaders and findBestInfo are open defaults that subclasses may keep or replace.
 */
abstract class SharedHelpers {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(variant: Int)

    /**
     * Open hook that does nothing by default, so callers may invoke it on any subclass whether or
     * not that subclass overrides it.
     */
    open fun adjustWindow(window: Window) {}

    /**
     * Returns null in three cases: no temp file could be obtained, the copy reports failure, or
     * typeface creation throws a RuntimeException. Any other exception propagates after the
     * finally block has run.
     */
    open fun createFromInputStream(context: Context?, stream: InputStream?): Typeface? {
        val file = androidx.core.graphics.TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            if (!androidx.core.graphics.TypefaceCompatUtil.copyToFile(file, stream)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every exit path after the temp file was obtained, including success, so each
            // call leaves no copy behind.
            file.delete()
        }
    }

    /**
     * Follows the same temp-file route as createFromInputStream, but copies the resource with the
     * given id instead of a stream. The temp file is deleted on every exit path in the same way.
     */
    open fun createFromResourcesFontFile(
        context: Context?,
        resources: Resources?,
        id: Int,
        path: String?,
        style: Int,
    ): Typeface? {
        val file = androidx.core.graphics.TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            if (!androidx.core.graphics.TypefaceCompatUtil.copyToFile(file, resources, id)) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    // Picks the font closest to the requested weight (bold bit) and slant (italic bit).
    open fun findBestInfo(fonts: Array<androidx.core.provider.FontsContractCompat.FontInfo>, style: Int): androidx.core.provider.FontsContractCompat.FontInfo? {
        W5.e_2(21)
        // Bit 0 of style selects the target weight (clear gives 400, set gives 700), and bit 1
        // selects italic.
        val weight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var best: androidx.core.provider.FontsContractCompat.FontInfo? = null
        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            // The weight distance counts double, and a slant mismatch adds only 1, so weight
            // almost always decides. For style 3 (target 700, italic), a font with c 700 and d
            // false scores 1, while one with c 400 and d true scores 600.
            val score = Math.abs(font.c - weight) * 2 + (if (font.d == italic) 0 else 1)
            // Because the comparison is strict, the earliest font wins a tie. An empty array
            // leaves best null, which is returned.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    /**
     * Receives both system bar styles together with the window, the view and the two darkness
     * flags, so each subclass can apply them in one step.
     */
    abstract fun setUpWindow(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    )

    abstract fun createFromFontFamilyFilesResourceEntry(
        context: Context,
        entry: androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry,
        resources: Resources,
        style: Int,
    ): Typeface?

    abstract fun createFromFontInfo(context: Context, fonts: Array<androidx.core.provider.FontsContractCompat.FontInfo>, style: Int): Typeface?

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var cachedFlag: Boolean? = null

        // Like the other icon caches below, this starts null and is set by its getter on the first
        // call. No lock guards these fields.
        @JvmField
        var cachedFavoriteIcon: ImageVector? = null

        @JvmField
        var cachedCameraIcon: ImageVector? = null

        @JvmField
        var cachedSearchIcon: ImageVector? = null

        @JvmField
        var cachedShareIcon: ImageVector? = null

        @JvmField
        var cachedPinIcon: ImageVector? = null

        @JvmField
        var cachedTrashIcon: ImageVector? = null

        @JvmField
        var cachedConstructor: Constructor<*>? = null

        @JvmField
        var cachedMethod: Method? = null

        @JvmField
        var cachedSecondMethod: Method? = null

        // Replaces every unset span and paragraph attribute with its default value.
        @JvmStatic
        fun resolveTextStyleDefaults(style: TextStyle, layoutDirection: LayoutDirection): TextStyle {
            TextStyle.d
            val spanStyle = style.a_3
            E_2.d
            val color = spanStyle.a
            val fallbackColor = D_2.O
            // Only an Unspecified foreground is replaced; the fallback comes from invoking D_2.O
            // and casting its result. A foreground that is already set passes through unchanged.
            val resolvedColor: TextForegroundStyle = if (color.equals(Unspecified.a)) fallbackColor.invoke() as TextForegroundStyle else color
            val fontSize = spanStyle.b
            val resolvedFontSize = if (fontSize.isUnspecified) E_2.a_3 else fontSize
            val fontWeight = spanStyle.c ?: androidx.compose.ui.text.font.FontWeight.Normal
            // A missing font style becomes value 0 and a missing font synthesis becomes value 1;
            // both are wrapped into their value classes.
            val fontStyle = androidx.compose.ui.text.font.FontStyle(spanStyle.d?.a ?: 0)
            val fontSynthesis = androidx.compose.ui.text.font.FontSynthesis(spanStyle.e?.a ?: 1)
            val fontFamily = spanStyle.f ?: FontFamily.Default
            val fontFeatureSettings = spanStyle.g ?: ""
            // Letter spacing, font size and line height share the isUnspecified check, so one rule
            // decides when each falls back to its default.
            var letterSpacing = spanStyle.h
            if (letterSpacing.isUnspecified) {
                letterSpacing = E_2.b
            }
            val baselineShift = androidx.compose.ui.text.style.BaselineShift(spanStyle.i?.a ?: 0.0f)
            val geometricTransform = spanStyle.j_2 ?: TextGeometricTransform.None
            // An unset locale list is built from the platform default list. The conversion is
            // cached under the lock in platformLocale and reused across calls.
            var localeList = spanStyle.k
            if (localeList == null) {
                androidx.compose.ui.text.intl.LocaleList.Q
                val platformLocale = c_2.a
                val current = LocaleList.getDefault()
                synchronized(platformLocale.R) {
                    localeList = platformLocale.Q as androidx.compose.ui.text.intl.LocaleList?
                    if (localeList == null || current !== platformLocale.P) {
                        val size = current.size()
                        val locales = ArrayList<androidx.compose.ui.text.intl.Locale>(size)
                        for (index in 0 until size) {
                            val locale = current.get(index)
                            locales.add(androidx.compose.ui.text.intl.Locale(locale))
                        }
                        localeList = androidx.compose.ui.text.intl.LocaleList(locales)
                        platformLocale.P = current
                        platformLocale.Q = localeList
                    }
                }
            }
            val background = spanStyle.l
            // A background value of exactly 16 is treated as unset and replaced by E_2.c; every
            // other value is kept.
            val resolvedBackground = if (background == 16L) E_2.c else background
            val textDecoration = spanStyle.m ?: TextDecoration.None
            val shadow = spanStyle.n ?: Shadow.None
            val drawStyle: DrawStyle = spanStyle.o ?: androidx.compose.ui.graphics.drawscope.Fill
            val resolvedSpanStyle = SpanStyle(
                resolvedColor, resolvedFontSize, fontWeight, fontStyle, fontSynthesis, fontFamily,
                fontFeatureSettings, letterSpacing, baselineShift, geometricTransform, localeList,
                resolvedBackground, textDecoration, shadow, drawStyle,
            )
            u_2.b
            val paragraphStyle = style.b
            // A text align of Int.MIN_VALUE counts as unset and becomes 5.
            val textAlign = if (androidx.compose.ui.text.style.TextAlign.b(paragraphStyle.a_3, Int.MIN_VALUE)) 5 else paragraphStyle.a_3
            var textDirection = paragraphStyle.b
            // Direction 3 and the unset marker Int.MIN_VALUE each resolve by layout direction. For
            // 3, Ltr (ordinal 0) gives 4 and Rtl (ordinal 1) gives 5; for the unset marker, Ltr
            // gives 1 and Rtl gives 2. Any other direction is kept as given.
            if (TextDirection.a(textDirection, 3)) {
                textDirection = when (layoutDirection.ordinal) {
                    0 -> 4
                    1 -> 5
                    else -> throw kotlin.NoWhenBranchMatchedException()
                }
            } else if (TextDirection.a(textDirection, Int.MIN_VALUE)) {
                textDirection = when (layoutDirection.ordinal) {
                    0 -> 1
                    1 -> 2
                    else -> throw kotlin.NoWhenBranchMatchedException()
                }
            }
            val lineHeight = paragraphStyle.c
            val resolvedLineHeight = if (lineHeight.isUnspecified) u_2.a_3 else lineHeight
            val textIndent = paragraphStyle.d ?: TextIndent.None
            val lineBreak = paragraphStyle.g
            // A line break of 0 counts as unset and takes a.a_2.g. Hyphens equal to Int.MIN_VALUE
            // become 1.
            val resolvedLineBreak = if (lineBreak == 0) a.a_2.g else lineBreak
            val hyphens = paragraphStyle.h
            val resolvedHyphens = if (D7.C_2.v(hyphens, Int.MIN_VALUE)) 1 else hyphens
            val textMotion = paragraphStyle.i ?: TextMotion.Static
            val platformStyle = paragraphStyle.e
            val lineHeightStyle = paragraphStyle.f
            val resolvedParagraphStyle = ParagraphStyle(
                textAlign, textDirection, resolvedLineHeight, textIndent, platformStyle,
                lineHeightStyle, resolvedLineBreak, resolvedHyphens, textMotion,
            )
            // The third field of the incoming style is passed through unchanged; only the span and
            // paragraph parts are resolved.
            return TextStyle(resolvedSpanStyle, resolvedParagraphStyle, style.c)
        }

        // Adds the styles registered under the given names to the style, creating one when needed.
        @JvmStatic
        fun combineStyles(style: androidx.media3.extractor.text.ttml.TtmlStyle?, names: Array<String>?, styles: Map<String, androidx.media3.extractor.text.ttml.TtmlStyle>?): androidx.media3.extractor.text.ttml.TtmlStyle? {
            // With a null style, a single name returns the registered style object itself rather
            // than a merged copy. Two or more names merge into a new TtmlStyle in array order. A
            // null or empty names array returns null.
            var index = 0
            if (style == null) {
                if (names == null) {
                    return null
                }
                if (names.size == 1) {
                    return styles!![names[0]]
                }
                if (names.size > 1) {
                    // Each named style is passed in turn to the a method of the new style, so
                    // later names are applied after earlier ones.
                    val combined = androidx.media3.extractor.text.ttml.TtmlStyle()
                    val length = names.size
                    while (index < length) {
                        combined.a(styles!![names[index]])
                        index++
                    }
                    return combined
                }
            } else {
                // With a given style, the named styles are merged into that same object, which is
                // returned mutated. Null or empty names return it unchanged. A null styles map
                // throws NullPointerException as soon as any name must be looked up.
                if (names != null && names.size == 1) {
                    style.a(styles!![names[0]])
                    return style
                }
                if (names != null && names.size > 1) {
                    val length = names.size
                    while (index < length) {
                        style.a(styles!![names[index]])
                        index++
                    }
                }
            }
            return style
        }

        // Scrolls by the given distance and returns the distance actually consumed.
        @JvmStatic
        suspend fun scrollBy(state: ScrollState, value: Float): Float {
            // The ref is handed to the s0_2 block, which state.e runs at default priority.
            // Whatever value the ref holds after the suspended call resumes is returned to the
            // caller.
            val consumed = kotlin.jvm.internal.Ref.FloatRef()
            state.e(MutatePriority.Default, s0_2(consumed, value, null))
            return consumed.O
        }

        @JvmStatic
        fun setSavedStateRegistryOwner(view: View, owner: androidx.savedstate.SavedStateRegistryOwner?) {
            // findSavedStateRegistryOwner reads back owners stored under this fixed view tag key.
            // A null owner is stored as-is.
            view.setTag(2131362350, owner)
        }

        @JvmStatic
        fun toExtractedText(value: TextFieldValue): ExtractedText {
            val extracted = ExtractedText()
            val text = value.a.O
            extracted.text = text
            // A start offset of 0, a partial start of −1 and a partial end at the text length mark
            // the whole text as included, not a changed range.
            extracted.startOffset = 0
            extracted.partialEndOffset = text.length
            extracted.partialStartOffset = -1
            val selection = value.b
            extracted.selectionStart = TextRange.e(selection)
            extracted.selectionEnd = TextRange.d(selection)
            // Single-line flag when the text has no line break.
            extracted.flags = if (!value.a.O.contains('\n')) 1 else 0
            return extracted
        }

        // XORs every readable byte of the cursor's buffer with the repeating key.
        @JvmStatic
        fun toggleMask(cursor: okio.Buffer.UnsafeCursor, key: ByteArray) {
            // The key index continues across segments. With a 4-byte key and a first segment of 6
            // bytes, those bytes use key positions 0, 1, 2, 3, 0, 1, and the next segment starts
            // at position 2. Applying the same key twice restores the bytes.
            val keyLength = key.size
            var keyIndex = 0
            var offset: Long
            do {
                val data = cursor.S
                var start = cursor.T
                val end = cursor.U
                if (data != null) {
                    while (start < end) {
                        // Wrapping on every byte keeps keyIndex below keyLength, so it never grows
                        // with buffer size. An empty key makes the modulo throw
                        // ArithmeticException on the first byte of a non-null segment.
                        val wrapped = keyIndex % keyLength
                        data[start] = (data[start].toInt() xor key[wrapped].toInt()).toByte()
                        start++
                        keyIndex = wrapped + 1
                    }
                }
                val position = cursor.R
                val buffer = cursor.O
                if (position == buffer!!.P) {
                    throw IllegalStateException("no more bytes")
                }
                offset = cursor.R
            } while (cursor.e(if (offset == -1L) 0L else offset + (cursor.U - cursor.T)) != -1)
        }

        // Converts a long read as unsigned to a double.
        @JvmStatic
        fun unsignedToDouble(value: Long): Double {
            // The logical shift drops the sign problem: the top 53 bits are scaled by 2048 and the
            // low 11 bits are added back. For −1L this gives (2^53 − 1) × 2048 + 2047, which is
            // 2^64 − 1, about 1.8446744073709552E19.
            return (value ushr 11).toDouble() * 2048 + (value and 0x7ffL)
        }

        @JvmStatic
        fun checkProvidedNotNull(value: Any?) {
            // Throws for null and does nothing for any other value, so callers can use it as a
            // plain guard on a result.
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        @JvmStatic
        fun clamp(value: Int, min: Int, max: Int): Int {
            // The min check runs first, so when min exceeds max, values below min return min. For
            // example, clamp(5, 10, 3) returns 10.
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun clip(modifier: Modifier, shape: Shape?): Modifier {
            // A null shape falls back to RectangleShape, so the content is always clipped to some
            // shape.
            return modifier.graphicsLayer(shape = shape ?: androidx.compose.ui.graphics.RectangleShape, clip = true)
        }

        @JvmStatic
        fun clipToBounds(modifier: Modifier): Modifier {
            // Passes only clip = true and leaves the shape at the graphicsLayer default.
            return modifier.graphicsLayer(clip = true)
        }

        // Turns a date written as year-month-day or day-month-year into year-month-day, or null.
        @JvmStatic
        fun normalizeDate(value: String): String? {
            val trimmed = value.trim().toString()
            val blank = trimmed.isBlank()
            if (blank) {
                return null
            }
            // Any time part after T is discarded. Dot, hyphen and slash are all accepted as
            // separators, even mixed within one value, but the result must have exactly three
            // parts.
            val parts = (
                if (trimmed.contains('T')) trimmed.substringBefore('T') else trimmed
            ).split('.', '-', '/')
            if (parts.size != 3) {
                return null
            }
            // A four-digit first part means year first. This branch checks only lengths after
            // padding, so a one-digit month or day such as 7 becomes 07, while a three-digit part
            // is rejected.
            if (parts[0].length == 4) {
                val year = parts[0]
                val month = parts[1].padStart(2, '0')
                val day = parts[2].padStart(2, '0')
                return if (year.length == 4 && month.length == 2 && day.length == 2) "$year-$month-$day" else null
            }
            // Otherwise the order is day, month, year. A year that is not four characters long,
            // such as a two-digit year, returns null.
            val day = parts[0].padStart(2, '0')
            val month = parts[1].padStart(2, '0')
            val year = parts[2]
            if (year.length != 4) {
                return null
            }
            val dayRange: kotlin.ranges.IntProgression = kotlin.ranges.IntRange(1, 31)
            val dayNumber = day.toIntOrNull()
            // Only this day-first branch checks numbers: the day must parse and lie in 1–31 and
            // the month in 1–12. The padded strings are returned, so day 7 is written as 07.
            if (dayNumber != null) {
                if (1 <= dayNumber && dayNumber <= dayRange.last) {
                    val monthRange: kotlin.ranges.IntProgression = kotlin.ranges.IntRange(1, 12)
                    val monthNumber = month.toIntOrNull()
                    if (monthNumber != null) {
                        if (1 <= monthNumber && monthNumber <= monthRange.last) {
                            return "$year-$month-$day"
                        }
                    }
                }
            }
            return null
        }

        // Deletes everything below the directory, rethrowing the first failure at the end.
        @JvmStatic
        fun deleteContents(fileSystem: okio.FileSystem, directory: Path) {
            // A directory that does not exist is treated as already empty and the method returns
            // quietly.
            val children = try {
                fileSystem.d(directory)
            } catch (e: FileNotFoundException) {
                return
            }
            var firstFailure: IOException? = null
            for (child in children) {
                try {
                    // Children for which fileSystem.e(child).c is true are emptied by recursion
                    // before fileSystem.a(child) runs on them, so the tree is removed bottom-up. A
                    // failure thrown from a subtree is caught here like any other.
                    if (fileSystem.e(child).c) {
                        deleteContents(fileSystem, child)
                    }
                    fileSystem.a(child)
                } catch (e: IOException) {
                    // Later failures are dropped and the loop keeps deleting the other children.
                    // Only the first IOException is rethrown, after every child has been tried.
                    if (firstFailure == null) {
                        firstFailure = e
                    }
                }
            }
            if (firstFailure != null) {
                throw firstFailure
            }
        }

        @JvmStatic
        fun valuesEqual(first: Int, second: Int): Boolean {
            return first == second
        }

        @JvmStatic
        fun findSavedStateRegistryOwner(view: View): androidx.savedstate.SavedStateRegistryOwner? {
            // Starts at the view itself and steps with k4.g_2.P until it yields null. It returns
            // the first non-null result of mapping each step through k4.g_2.Q, or null when none
            // is found.
            return generateSequence(view, k4.g_2.P).mapNotNull(k4.g_2.Q).firstOrNull()
        }

        @JvmStatic
        fun getCameraIcon(): ImageVector {
            val cached = cachedCameraIcon
            if (cached != null) {
                return cached
            }
            val iconSize = 24f
            // The viewport is 24 by 24 units drawn at 24 dp, so path coordinates map one-to-one
            // onto dp.
            val builder = androidx.compose.ui.graphics.vector.ImageVector.Builder("Camera", iconSize.dp, iconSize.dp, 24.0f, 24.0f)
            val stroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val path = androidx.compose.ui.graphics.vector.PathBuilder()
            path.moveTo(14.5f, 4.0f)
            path.horizontalLineToRelative(-5.0f)
            path.lineTo(7.0f, 7.0f)
            path.horizontalLineTo(4.0f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, false, -2.0f, 2.0f)
            path.verticalLineToRelative(9.0f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, false, 2.0f, 2.0f)
            path.horizontalLineToRelative(16.0f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, false, 2.0f, -2.0f)
            path.verticalLineTo(9.0f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, false, -2.0f, -2.0f)
            path.horizontalLineToRelative(-3.0f)
            path.lineToRelative(-2.5f, -3.0f)
            // The outline is closed back to its start, and it is stroked only, 2 units wide with
            // round caps and joins.
            path.close()
            builder.addPath(path.nodes, fill = null, stroke = stroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            val lensStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val lens = ArrayList<androidx.compose.ui.graphics.vector.PathNode>(32)
            // Three arcs of radius 3 go from (15,13) to (12,16), to (9,13) and back to (15,13).
            // Together they trace a full circle of radius 3 centred on (12,13).
            lens.add(androidx.compose.ui.graphics.vector.PathNode.MoveTo(15.0f, 13.0f))
            lens.add(androidx.compose.ui.graphics.vector.PathNode.ArcTo(3.0f, 3.0f, 0.0f, false, true, 12.0f, 16.0f))
            lens.add(androidx.compose.ui.graphics.vector.PathNode.ArcTo(3.0f, 3.0f, 0.0f, false, true, 9.0f, 13.0f))
            lens.add(androidx.compose.ui.graphics.vector.PathNode.ArcTo(3.0f, 3.0f, 0.0f, false, true, 15.0f, 13.0f))
            lens.add(androidx.compose.ui.graphics.vector.PathNode.Close)
            builder.addPath(lens, fill = null, stroke = lensStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            return builder.build().also { cachedCameraIcon = it }
        }

        // Resolves a theme color attribute for the view, following color resource references.
        @JvmStatic
        fun getThemeColor(view: View, attr: Int): Int {
            val context = view.context
            // A non-zero resourceId means the attribute refers to a color resource, which
            // ContextCompat.getColor resolves for this context. A zero resourceId means the data
            // field already holds the color value.
            val value = A8.d_2.G0(attr, view.context, view.javaClass.canonicalName)
            val resourceId = value.resourceId
            return if (resourceId != 0) androidx.core.content.ContextCompat.getColor(context, resourceId) else value.data
        }

        @JvmStatic
        fun getFavoriteIcon(): ImageVector {
            val cached = cachedFavoriteIcon
            if (cached != null) {
                return cached
            }
            val builder = androidx.compose.ui.graphics.vector.ImageVector.Builder("Filled.Favorite", 24.0.dp, 24.0.dp, 24.0f, 24.0f)
            androidx.compose.ui.graphics.vector.DefaultFillType
            val fill = SolidColor(androidx.compose.ui.graphics.Color.Black)
            val path = androidx.compose.ui.graphics.vector.PathBuilder()
            path.moveTo(12.0f, 21.35f)
            path.lineToRelative(-1.45f, -1.32f)
            path.curveTo(5.4f, 15.36f, 2.0f, 12.28f, 2.0f, 8.5f)
            path.curveTo(2.0f, 5.42f, 4.42f, 3.0f, 7.5f, 3.0f)
            path.curveToRelative(1.74f, 0.0f, 3.41f, 0.81f, 4.5f, 2.09f)
            path.curveTo(13.09f, 3.81f, 14.76f, 3.0f, 16.5f, 3.0f)
            path.curveTo(19.58f, 3.0f, 22.0f, 5.42f, 22.0f, 8.5f)
            path.curveToRelative(0.0f, 3.78f, -3.4f, 6.86f, -8.55f, 11.54f)
            path.lineTo(12.0f, 21.35f)
            path.close()
            // This is the only filled icon here. Its stroke is null, so the width, cap and join
            // arguments have no visible effect.
            builder.addPath(path.nodes, fill = fill, stroke = null, strokeLineWidth = 1.0f, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0f)
            return builder.build().also { cachedFavoriteIcon = it }
        }

        @JvmStatic
        fun getJavaClass(type: kotlin.reflect.KClass<*>): Class<*> {
            // Any type that is not a kotlin.jvm.internal.ClassBasedDeclarationContainer throws ClassCastException.
            return (type as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass as Class<*>
        }

        // Maps a primitive class to its boxed counterpart.
        @JvmStatic
        fun getJavaObjectType(type: kotlin.reflect.KClass<*>): Class<*> {
            // Any type that is not a ClassBasedDeclarationContainer throws ClassCastException, the
            // same as in getJavaClass.
            var result: Class<*> = (type as kotlin.jvm.internal.ClassBasedDeclarationContainer).jClass
            if (!result.isPrimitive) {
                return result
            }
            // Matches on the Java primitive names, so int maps to java.lang.Integer and void to
            // java.lang.Void. Non-primitive classes have already returned unchanged above.
            when (result.name) {
                "double" -> result = java.lang.Double::class.java
                "int" -> result = java.lang.Integer::class.java
                "byte" -> result = java.lang.Byte::class.java
                "char" -> result = java.lang.Character::class.java
                "long" -> result = java.lang.Long::class.java
                "void" -> result = java.lang.Void::class.java
                "boolean" -> result = java.lang.Boolean::class.java
                "float" -> result = java.lang.Float::class.java
                "short" -> result = java.lang.Short::class.java
                else -> {}
            }
            return result
        }

        @JvmStatic
        fun getPinIcon(): ImageVector {
            val cached = cachedPinIcon
            if (cached != null) {
                return cached
            }
            val iconSize = 24f
            val builder = androidx.compose.ui.graphics.vector.ImageVector.Builder("Pin", iconSize.dp, iconSize.dp, 24.0f, 24.0f)
            val needleStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val needle = ArrayList<androidx.compose.ui.graphics.vector.PathNode>(32)
            // The needle is a straight stroke from (12,17) down 5 units to (12,22). The stroke
            // starts at the bottom edge of the closed outline drawn next.
            needle.add(androidx.compose.ui.graphics.vector.PathNode.MoveTo(12.0f, 17.0f))
            needle.add(androidx.compose.ui.graphics.vector.PathNode.RelativeVerticalTo(5.0f))
            builder.addPath(needle, fill = null, stroke = needleStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            val headStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val path = androidx.compose.ui.graphics.vector.PathBuilder()
            path.moveTo(9.0f, 10.76f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, true, -1.11f, 1.79f)
            path.lineToRelative(-1.78f, 0.9f)
            path.arcTo(2.0f, 2.0f, 0.0f, false, false, 5.0f, 15.24f)
            path.verticalLineTo(16.0f)
            path.arcToRelative(1.0f, 1.0f, 0.0f, false, false, 1.0f, 1.0f)
            path.horizontalLineToRelative(12.0f)
            path.arcToRelative(1.0f, 1.0f, 0.0f, false, false, 1.0f, -1.0f)
            path.verticalLineToRelative(-0.76f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, false, -1.11f, -1.79f)
            path.lineToRelative(-1.78f, -0.9f)
            path.arcTo(2.0f, 2.0f, 0.0f, false, true, 15.0f, 10.76f)
            path.verticalLineTo(7.0f)
            path.arcToRelative(1.0f, 1.0f, 0.0f, false, true, 1.0f, -1.0f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, false, 0.0f, -4.0f)
            path.horizontalLineTo(8.0f)
            path.arcToRelative(2.0f, 2.0f, 0.0f, false, false, 0.0f, 4.0f)
            path.arcToRelative(1.0f, 1.0f, 0.0f, false, true, 1.0f, 1.0f)
            path.close()
            builder.addPath(path.nodes, fill = null, stroke = headStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            return builder.build().also { cachedPinIcon = it }
        }

        @JvmStatic
        fun getTrashIcon(): ImageVector {
            // The icon is built from five stroked paths, each with its own brush. From the top
            // they are the lid line from (3,6) to (21,6), the rounded body, the handle above the
            // lid, and two vertical lines at x 10 and x 14 running from y 11 to 17.
            val cached = cachedTrashIcon
            if (cached != null) {
                return cached
            }
            val iconSize = 24f
            val builder = androidx.compose.ui.graphics.vector.ImageVector.Builder("Trash2", iconSize.dp, iconSize.dp, 24.0f, 24.0f)
            val lidStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val lid = ArrayList<androidx.compose.ui.graphics.vector.PathNode>(32)
            lid.add(androidx.compose.ui.graphics.vector.PathNode.MoveTo(3.0f, 6.0f))
            lid.add(androidx.compose.ui.graphics.vector.PathNode.RelativeHorizontalTo(18.0f))
            builder.addPath(lid, fill = null, stroke = lidStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            val bodyStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val body = ArrayList<androidx.compose.ui.graphics.vector.PathNode>(32)
            body.add(androidx.compose.ui.graphics.vector.PathNode.MoveTo(19.0f, 6.0f))
            body.add(androidx.compose.ui.graphics.vector.PathNode.RelativeVerticalTo(14.0f))
            body.add(androidx.compose.ui.graphics.vector.PathNode.RelativeCurveTo(0.0f, 1.0f, -1.0f, 2.0f, -2.0f, 2.0f))
            body.add(androidx.compose.ui.graphics.vector.PathNode.HorizontalTo(7.0f))
            body.add(androidx.compose.ui.graphics.vector.PathNode.RelativeCurveTo(-1.0f, 0.0f, -2.0f, -1.0f, -2.0f, -2.0f))
            body.add(androidx.compose.ui.graphics.vector.PathNode.VerticalTo(6.0f))
            builder.addPath(body, fill = null, stroke = bodyStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            val handleStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val handle = ArrayList<androidx.compose.ui.graphics.vector.PathNode>(32)
            handle.add(androidx.compose.ui.graphics.vector.PathNode.MoveTo(8.0f, 6.0f))
            handle.add(androidx.compose.ui.graphics.vector.PathNode.VerticalTo(4.0f))
            handle.add(androidx.compose.ui.graphics.vector.PathNode.RelativeCurveTo(0.0f, -1.0f, 1.0f, -2.0f, 2.0f, -2.0f))
            handle.add(androidx.compose.ui.graphics.vector.PathNode.RelativeHorizontalTo(4.0f))
            handle.add(androidx.compose.ui.graphics.vector.PathNode.RelativeCurveTo(1.0f, 0.0f, 2.0f, 1.0f, 2.0f, 2.0f))
            handle.add(androidx.compose.ui.graphics.vector.PathNode.RelativeVerticalTo(2.0f))
            builder.addPath(handle, fill = null, stroke = handleStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            val leftLineStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val leftLine = ArrayList<androidx.compose.ui.graphics.vector.PathNode>(32)
            leftLine.addAll(listOf(androidx.compose.ui.graphics.vector.PathNode.MoveTo(10.0f, 11.0f), androidx.compose.ui.graphics.vector.PathNode.LineTo(10.0f, 17.0f)))
            builder.addPath(leftLine, fill = null, stroke = leftLineStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            val rightLineStroke = SolidColor(androidx.compose.ui.graphics.Color(4278190080L))
            val rightLine = ArrayList<androidx.compose.ui.graphics.vector.PathNode>(32)
            rightLine.addAll(listOf(androidx.compose.ui.graphics.vector.PathNode.MoveTo(14.0f, 11.0f), androidx.compose.ui.graphics.vector.PathNode.LineTo(14.0f, 17.0f)))
            builder.addPath(rightLine, fill = null, stroke = rightLineStroke, strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0f)
            return builder.build().also { cachedTrashIcon = it }
        }

        // Reads the five bits starting at the given shift.
        @JvmStatic
        fun extractFiveBits(value: Int, shift: Int): Int {
            // For example, 352 shifted right by 5 is 11, and masking with 0x1f keeps it at 11; any
            // bits above the five are dropped.
            return (value shr shift) and 0x1f
        }

        // True unless the byte is a UTF-8 continuation byte.
        @JvmStatic
        fun isNotTrailingByte(value: Byte): Boolean {
            // Kotlin bytes are signed, so continuation bytes 0x80 to 0xBF read as −128 to −65 and
            // fail the test. A byte 0xC0 reads as −64 and passes, as do all ASCII bytes.
            return value > -65
        }

        @JvmStatic
        fun buildIterator(block: kotlin.jvm.functions.Function2<*, *, *>): kotlin.sequences.SequenceBuilderIterator {
            val iterator = kotlin.sequences.SequenceBuilderIterator()
            // The iterator is built first and is then given, as both arguments, to D7.C_2.s
            // together with the block. The result is stored in the iterator's R field before the
            // iterator is returned.
            iterator.R = D7.C_2.s(iterator, iterator, block)
            return iterator
        }

        // Draws the overlay color, scaled by the alpha factor, on top of the background color.
        @JvmStatic
        fun layerColor(backgroundColor: Int, overlayColor: Int, overlayAlpha: Float): Int {
            // The overlay's own alpha is scaled and rounded before blending; alpha 200 with a
            // factor of 0.5 gives 100. Factors that push the alpha above 255 or below 0 make
            // setAlphaComponent throw IllegalArgumentException.
            return androidx.core.graphics.ColorUtils.compositeColors(androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * overlayAlpha)), backgroundColor)
        }

        // Keys whose state has neither flag set and that match the predicate.
        @JvmStatic
        fun collectPendingKeys(states: LinkedHashMap<String, androidx.navigation.NavArgument?>, predicate: (String) -> Boolean): ArrayList<String> {
            // The first pass keeps matching entries in the input map's iteration order, and the
            // second applies the predicate. The result therefore follows the order of states.
            val pending = LinkedHashMap<String, androidx.navigation.NavArgument?>()
            for (entry in states.entries) {
                val state = entry.value
                val granted = state?.b
                // Both b and c must be false for an entry to be kept. A null value in the map
                // throws NullPointerException at the non-null assertion.
                if (!granted!! && !state!!.c) {
                    pending[entry.key] = entry.value
                }
            }
            val keys = pending.keys
            val result = ArrayList<String>()
            for (key in keys) {
                if (predicate(key)) {
                    result.add(key)
                }
            }
            return result
        }
    }
}
