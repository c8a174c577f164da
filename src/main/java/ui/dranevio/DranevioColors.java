package ui.dranevio;

import app.chat.ui.ComposeHelpers;

import graphics.ColorUtils;

/**
 * Immutable set of eighteen theme colours held as longs. Two instances built from the same values
 * are equal and hash alike, so they can serve as keys.
 */
public final class DranevioColors {
    public final long primary;

    public final long primaryLight;
    public final long primaryDeep;

    public final long ownMessage;
    public final long otherMessage;

    public final long textPrimary;
    public final long textSecondary;

    public final long textTertiary;
    public final long barBackground;

    public final long barText;

    public final long barMuted;
    public final long divider;

    public final long surfaceDivider;
    public final long online;

    public final long error;
    public final long overlayDim;

    public final long overlayDeep;
    public final long menuSurface;

    /**
     * Parameters follow field order exactly. All eighteen are longs, so swapping two arguments
     * still compiles and silently swaps colours.
     */
    public DranevioColors(long primary, long primaryLight, long primaryDeep, long ownMessage, long otherMessage, long textPrimary, long textSecondary, long textTertiary, long barBackground, long barText, long barMuted, long divider, long surfaceDivider, long online, long error, long overlayDim, long overlayDeep, long menuSurface) {
        this.primary = primary;
        this.primaryLight = primaryLight;
        this.primaryDeep = primaryDeep;
        this.ownMessage = ownMessage;
        this.otherMessage = otherMessage;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textTertiary = textTertiary;
        this.barBackground = barBackground;
        this.barText = barText;
        this.barMuted = barMuted;
        this.divider = divider;
        this.surfaceDivider = surfaceDivider;
        this.online = online;
        this.error = error;
        this.overlayDim = overlayDim;
        this.overlayDeep = overlayDeep;
        this.menuSurface = menuSurface;
    }

    public long getTextSecondary() {
        return textSecondary;
    }

    /**
     * Fields are compared with ColorUtils.colorEquals rather than ==. A field added here must also
     * be added to hashCode and toString, or equal instances may hash differently.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DranevioColors)) return false;
        DranevioColors other = (DranevioColors) obj;
        if (!ColorUtils.colorEquals(primary, other.primary)) return false;
        if (!ColorUtils.colorEquals(primaryLight, other.primaryLight)) return false;
        if (!ColorUtils.colorEquals(primaryDeep, other.primaryDeep)) return false;
        if (!ColorUtils.colorEquals(ownMessage, other.ownMessage)) return false;
        if (!ColorUtils.colorEquals(otherMessage, other.otherMessage)) return false;
        if (!ColorUtils.colorEquals(textPrimary, other.textPrimary)) return false;
        if (!ColorUtils.colorEquals(textSecondary, other.textSecondary)) return false;
        if (!ColorUtils.colorEquals(textTertiary, other.textTertiary)) return false;
        if (!ColorUtils.colorEquals(barBackground, other.barBackground)) return false;
        if (!ColorUtils.colorEquals(barText, other.barText)) return false;
        if (!ColorUtils.colorEquals(barMuted, other.barMuted)) return false;
        if (!ColorUtils.colorEquals(divider, other.divider)) return false;
        if (!ColorUtils.colorEquals(surfaceDivider, other.surfaceDivider)) return false;
        if (!ColorUtils.colorEquals(online, other.online)) return false;
        if (!ColorUtils.colorEquals(error, other.error)) return false;
        if (!ColorUtils.colorEquals(overlayDim, other.overlayDim)) return false;
        if (!ColorUtils.colorEquals(overlayDeep, other.overlayDeep)) return false;
        if (!ColorUtils.colorEquals(menuSurface, other.menuSurface)) return false;
        return true;
    }

    /**
     * Folds every field in declaration order through ComposeHelpers.hashLong, seeded by primary
     * and finished by adding menuSurface's hash. Keep the field list in step with equals.
     */
    public int hashCode() {
        int result = Long.hashCode(primary);
        int unusedHash = ColorUtils.stable;
        result = ComposeHelpers.hashLong(result * 31, 31, primaryLight);
        result = ComposeHelpers.hashLong(result, 31, primaryDeep);
        result = ComposeHelpers.hashLong(result, 31, ownMessage);
        result = ComposeHelpers.hashLong(result, 31, otherMessage);
        result = ComposeHelpers.hashLong(result, 31, textPrimary);
        result = ComposeHelpers.hashLong(result, 31, textSecondary);
        result = ComposeHelpers.hashLong(result, 31, textTertiary);
        result = ComposeHelpers.hashLong(result, 31, barBackground);
        result = ComposeHelpers.hashLong(result, 31, barText);
        result = ComposeHelpers.hashLong(result, 31, barMuted);
        result = ComposeHelpers.hashLong(result, 31, divider);
        result = ComposeHelpers.hashLong(result, 31, surfaceDivider);
        result = ComposeHelpers.hashLong(result, 31, online);
        result = ComposeHelpers.hashLong(result, 31, error);
        result = ComposeHelpers.hashLong(result, 31, overlayDim);
        result = ComposeHelpers.hashLong(result, 31, overlayDeep);
        return Long.hashCode(menuSurface) + result;
    }

    /**
     * Produces DranevioColors(primary=…, primaryLight=…, …, menuSurface=…), with fields in
     * declaration order and each colour rendered by ColorUtils.colorToString.
     */
    public String toString() {
        String str = ColorUtils.colorToString(primary);
        String str2 = ColorUtils.colorToString(primaryLight);
        String str3 = ColorUtils.colorToString(primaryDeep);
        String str4 = ColorUtils.colorToString(ownMessage);
        String str5 = ColorUtils.colorToString(otherMessage);
        String str6 = ColorUtils.colorToString(textPrimary);
        String str7 = ColorUtils.colorToString(textSecondary);
        String str8 = ColorUtils.colorToString(textTertiary);
        String str9 = ColorUtils.colorToString(barBackground);
        String str10 = ColorUtils.colorToString(barText);
        String str11 = ColorUtils.colorToString(barMuted);
        String str12 = ColorUtils.colorToString(divider);
        String str13 = ColorUtils.colorToString(surfaceDivider);
        String str14 = ColorUtils.colorToString(online);
        String str15 = ColorUtils.colorToString(error);
        String str16 = ColorUtils.colorToString(overlayDim);
        String str17 = ColorUtils.colorToString(overlayDeep);
        String str18 = ColorUtils.colorToString(menuSurface);
        StringBuilder sb = new StringBuilder("DranevioColors(primary=");
        sb.append(str);
        sb.append(", primaryLight=");
        sb.append(str2);
        sb.append(", primaryDeep=");
        // Arguments alternate a value with the label of the next field. Inserting a field means
        // shifting every later call by one position.
        ComposeHelpers.appendAll(sb, str3, ", ownMessage=", str4, ", otherMessage=");
        ComposeHelpers.appendAll(sb, str5, ", textPrimary=", str6, ", textSecondary=");
        ComposeHelpers.appendAll(sb, str7, ", textTertiary=", str8, ", barBackground=");
        ComposeHelpers.appendAll(sb, str9, ", barText=", str10, ", barMuted=");
        ComposeHelpers.appendAll(sb, str11, ", divider=", str12, ", surfaceDivider=");
        ComposeHelpers.appendAll(sb, str13, ", online=", str14, ", error=");
        ComposeHelpers.appendAll(sb, str15, ", overlayDim=", str16, ", overlayDeep=");
        sb.append(str17);
        sb.append(", menuSurface=");
        sb.append(str18);
        sb.append(')');
        return sb.toString();
    }
}
