/*
 * Packs several small one-argument callbacks into one class: each shared companion instance fixes
 * an id, and invoke picks its behaviour with a when on that id. Offset ids negate the width they
 * get or pass it through. The counter spec builds a slide-and-fade transition whose direction
 * follows the sign of the value change. One id returns a fixed content type, and three ids accept
 * a float and return Unit.
 */
package app.chat.ui2

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.AnimatedContentTransitionScope
import kotlin.jvm.internal.Lambda

/**
 * Shared single-argument callbacks; [id] selects which one this instance performs.
 */
class ContentTransitionSpec(arity: Int, @JvmField val id: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    /**
     * Every branch except id 3 casts its argument to Number, so a non-numeric argument throws
     * ClassCastException.
     */
    override fun invoke(o: Any?): Any? = when (id) {
        // slideOutHorizontally passes the full width, so a width of 300 gives -300 and the old
        // content leaves to the left.
        0 -> -(o as Number).toInt()
        // Starting from minus the width, the new content enters from the left when the counter
        // goes down.
        1 -> -(o as Number).toInt()
        // Returning the width unchanged sends the old content out to the right on a decrease.
        2 -> (o as Number).toInt()
        // Going from 3 to 4 uses the forward pair, with the old content exiting left. Going from 4
        // to 3, or staying equal, uses the backward pair, with the new content entering from the
        // left. Both sides also fade.
        3 -> {
            val scope = o as AnimatedContentTransitionScope<*>
            // Slide forward when the value grows, backward when it shrinks
            if ((scope.targetState as Number).toInt() > (scope.initialState as Number).toInt()) {
                (
                    (slideInHorizontally(initialOffsetX = SlideOffsets.SLIDE_IN_FORWARD_OFFSET as (Int) -> Int) + fadeIn()) togetherWith
                    (slideOutHorizontally(targetOffsetX = SLIDE_OUT_FORWARD_OFFSET as (Int) -> Int) + fadeOut())
                )
            } else {
                (
                    (slideInHorizontally(initialOffsetX = SLIDE_IN_BACKWARD_OFFSET as (Int) -> Int) + fadeIn()) togetherWith
                    (slideOutHorizontally(targetOffsetX = SLIDE_OUT_BACKWARD_OFFSET as (Int) -> Int) + fadeOut())
                )
            }
        }
        // The number is read only for the cast; every caller gets the same content type string.
        4 -> {
            (o as Number).toInt()
            "reaction-chip"
        }
        // Ids 5 to 7 accept a float, discard it and return Unit.
        5 -> {
            (o as Number).toFloat()
            Unit
        }
        6 -> {
            (o as Number).toFloat()
            Unit
        }
        7 -> {
            (o as Number).toFloat()
            Unit
        }
        8 -> -(o as Number).toInt()
        9 -> -(o as Number).toInt()
        // Id 10, and id 11 through the else branch, return the value unchanged as an Int.
        10 -> (o as Number).toInt()
        else -> (o as Number).toInt()
    }

    /**
     * Every instance has arity 1 and is created once here, so callers can pass the same function
     * objects repeatedly instead of allocating new ones.
     */
    companion object {
        @JvmField
        val SLIDE_OUT_FORWARD_OFFSET = ContentTransitionSpec(1, 0)

        @JvmField
        val SLIDE_IN_BACKWARD_OFFSET = ContentTransitionSpec(1, 1)

        @JvmField
        val SLIDE_OUT_BACKWARD_OFFSET = ContentTransitionSpec(1, 2)

        @JvmField
        val COUNTER_TRANSITION_SPEC = ContentTransitionSpec(1, 3)

        @JvmField
        val REACTION_CHIP_CONTENT_TYPE = ContentTransitionSpec(1, 4)

        @JvmField
        val NO_OP_FLOAT_HANDLER = ContentTransitionSpec(1, 5)

        @JvmField
        val NO_OP_FLOAT_LISTENER = ContentTransitionSpec(1, 6)

        @JvmField
        val NO_OP_FLOAT_CALLBACK = ContentTransitionSpec(1, 7)

        @JvmField
        val NEGATED_ENTER_OFFSET = ContentTransitionSpec(1, 8)

        @JvmField
        val NEGATED_EXIT_OFFSET = ContentTransitionSpec(1, 9)

        @JvmField
        val ENTER_OFFSET = ContentTransitionSpec(1, 10)

        @JvmField
        val EXIT_OFFSET = ContentTransitionSpec(1, 11)
    }
}
