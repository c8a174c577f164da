package app.ui;

import app.chat.ui.ComposeHelpers;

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
        if (!(obj instanceof GlassBarColors)) {
            return false;
        }
        GlassBarColors glassBarColors = (GlassBarColors) obj;
        // Colours are compared through c1.w_2.d, not raw ==; all three must match.
        if (!c1.w_2.d(this.background, glassBarColors.background) || !c1.w_2.d(this.content, glassBarColors.content) || !c1.w_2.d(this.mutedContent, glassBarColors.mutedContent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = androidx.compose.ui.graphics.Color.$stable;
        // Combines the fields as a 31-based polynomial in order background, content, mutedContent,
        // consistent with equals.
        return Long.hashCode(this.mutedContent) + ComposeHelpers.hashLong(Long.hashCode(this.background) * 31, 31, this.content);
    }

    @Override
    public final String toString() {
        String backgroundText = c1.w_2.j(this.background);
        String contentText = c1.w_2.j(this.content);
        String mutedContentText = c1.w_2.j(this.mutedContent);
        // Prints colours through c1.w_2.j rather than raw long values.
        return ComposeHelpers.appendToString(new StringBuilder("GlassBarColors(background=").append(backgroundText).append(", content=").append(contentText).append(", mutedContent="), mutedContentText, ")");
    }
}
