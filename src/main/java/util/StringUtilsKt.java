package util;

/** The hashCode step shared by the data classes: (hash so far + next field's hash) * multiplier. */
public final class StringUtilsKt {
    private StringUtilsKt() {
    }

    /**
     * The next hash is added before multiplying, so each step's result includes the multiplier.
     * For example, hashSoFar 1, value 2 and multiplier 31 give (1 + 2) * 31 = 93. Overflow wraps.
     */
    public static int combineHash(int value, int hashSoFar, int multiplier) {
        return (hashSoFar + Integer.hashCode(value)) * multiplier;
    }

    public static int combineHash(long value, int hashSoFar, int multiplier) {
        return (hashSoFar + Long.hashCode(value)) * multiplier;
    }

    /**
     * A null field counts as 0.
     */
    public static int combineHash(Object value, int hashSoFar, int multiplier) {
        return (hashSoFar + (value == null ? 0 : value.hashCode())) * multiplier;
    }
}
