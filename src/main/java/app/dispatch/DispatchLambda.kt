/*
 * Supplies shared one-argument callbacks chosen by kind. The companion holds one shared instance,
 * with arity 1, for each of kinds 0 to 4, and any other kind needs a direct constructor call. The
 * arity passed to Lambda does not depend on kind.
 */
package app.dispatch

import app.support.ArgumentChecks
import app.text.ImeActionBox
import kotlin.jvm.internal.Lambda

/** Shared callback: kinds 0 to 3 only read their argument, the other kinds fail. */
class DispatchLambda(arity: Int, @JvmField val kind: Int) :
    Lambda<Any?>(arity), Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            // The argument must be a Number. Any Number is accepted and converted to a long, and
            // null fails the cast.
            val messageId = (arg as Number).toLong()
            Unit
        }
        1 -> {
            val value = (arg as Number).toLong()
            Unit
        }
        2 -> {
            // This is the only kind that accepts null, because the cast is to a nullable list.
            val value = arg as List<*>?
            Unit
        }
        3 -> {
            // An argument that is not an ImeActionBox, or is null, fails the cast before its value
            // is read.
            val action = (arg as ImeActionBox).value
            Unit
        }
        4 -> {
            ArgumentChecks.requireArgument(arg)
            throw NullPointerException()
        }
        5 -> {
            ArgumentChecks.requireArgument(arg)
            throw NullPointerException()
        }
        else -> {
            ArgumentChecks.requireArgument(arg)
            throw NullPointerException()
        }
    }

    companion object {
        @JvmField val IGNORE_LONG = DispatchLambda(1, 0)
        @JvmField val IGNORE_OTHER_LONG = DispatchLambda(1, 1)
        @JvmField val IGNORE_LIST = DispatchLambda(1, 2)
        @JvmField val IGNORE_ACTION = DispatchLambda(1, 3)
        @JvmField val FAILING = DispatchLambda(1, 4)
    }
}
