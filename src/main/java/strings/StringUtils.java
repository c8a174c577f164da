package strings;

/** The toString tail shared by the data classes: appends the last value and the closing text. */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The caller's builder must already hold everything before the last value. The builder is
     * changed, and its full text is returned.
     */
    public static String appendWithSuffix(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendWithSuffix(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * A null value is appended as the text "null".
     */
    public static String appendWithSuffix(StringBuilder sb, Object value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
