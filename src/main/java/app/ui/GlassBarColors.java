/*
 * Immutable set of three packed colour longs for a bar: background, content and muted content.
 * equals, hashCode and toString all go through ColorUtils and ComposeHelpers, so the class behaves
 * as a value type. Only content and mutedContent have getters.
 */
package app.ui;

import app.chat.ui.ComposeHelpers;
import graphics.ColorUtils;

public final class GlassBarColors {
    public final long background;
    public final long content;
    public final long mutedContent;

    public GlassBarColors(long j, long j2, long j3) {
        this.background = j;
        this.content = j2;
        this.mutedContent = j3;
    }

    public final long getContent() {
        return this.content;
    }

    public final long getMutedContent() {
        return this.mutedContent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any object that is not a GlassBarColors, including null, is unequal.
        if (!(obj instanceof GlassBarColors)) {
            return false;
        }
        GlassBarColors glassBarColors = (GlassBarColors) obj;
        // Colours are compared through ColorUtils.colorEquals, not raw ==; all three must match.
        if (!ColorUtils.colorEquals(this.background, glassBarColors.background) || !ColorUtils.colorEquals(this.content, glassBarColors.content) || !ColorUtils.colorEquals(this.mutedContent, glassBarColors.mutedContent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = ColorUtils.stable;
        // Folds background's hash times 31 and content through ComposeHelpers.hashLong, then adds
        // mutedContent's Long.hashCode. Objects that are equal by raw long values therefore hash
        // alike.
        return Long.hashCode(this.mutedContent) + ComposeHelpers.hashLong(Long.hashCode(this.background) * 31, 31, this.content);
    }

    @Override
    public final String toString() {
        String backgroundText = ColorUtils.colorToString(this.background);
        String contentText = ColorUtils.colorToString(this.content);
        String mutedContentText = ColorUtils.colorToString(this.mutedContent);
        // Prints colours through ColorUtils.colorToString rather than raw long values.
        return ComposeHelpers.appendTwoStrings(new StringBuilder("GlassBarColors(background=").append(backgroundText).append(", content=").append(contentText).append(", mutedContent="), mutedContentText, ")");
    }
}
