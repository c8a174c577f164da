/*
 * Composable wallpaper filled with a colour from the MaterialTheme colour scheme and drawn by a
 * remembered Canvas lambda, with helpers that draw a heart or a cross around a centre point.
 * KittyWallpaper records whether modifier changed, skips when it may, and otherwise paints. Both
 * helpers take a centre offset, a size and a colour.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.functions.Function1;

public abstract class WallpaperDrawKt {
    public static final void KittyWallpaper(Modifier modifier, Composer composer, int i, int i2) {
        int i3;
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(-768415006);
        int i4 = i2 & 1;
        if (i4 != 0) {
            i3 = i | 6;
        } else {
            i3 = i;
            if ((i & 6) == 0) {
                i3 |= composerImpl.changed(modifier) ? 4 : 2;
            }
        }
        // The body runs unless modifier's slot reads unchanged (value 2) and the composer may
        // skip.
        if ((i3 & 3) != 2 || !composerImpl.getSkipping()) {
            if (i4 != 0) {
                modifier = Modifier.Companion;
            }
            long JOURNAL_TOP_COLOR = androidx.compose.material3.MaterialTheme.INSTANCE.getColorScheme(composerImpl, 0).n;
            Modifier background = androidx.compose.foundation.a_2.b(modifier.then(androidx.compose.foundation.layout.c_2.c), JOURNAL_TOP_COLOR, androidx.compose.ui.graphics.RectangleShapeKt.getRectangleShape());
            composerImpl.startReplaceGroup(-755261802);
            Object remembered = composerImpl.rememberedValue();
            // The lambda has no inputs, so it is created once for this slot and reused on every
            // recomposition.
            if (remembered == Composer.Companion.getEmpty()) {
                remembered = new WallpaperRotationLambda(0, 90f);
                composerImpl.updateRememberedValue(remembered);
            }
            composerImpl.endReplaceGroup();
            androidx.compose.foundation.CanvasKt.Canvas(background, (Function1) remembered, composerImpl, 48);
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope == null) {
            return;
        }
        scope.updateScope(new KittyWallpaperRestartLambda(modifier, i, i2, 0));
    }

    public static final void drawHeart(androidx.compose.ui.graphics.drawscope.DrawScope drawScope, long j, float f, long j2) {
        androidx.compose.ui.graphics.Path path = androidx.compose.ui.graphics.AndroidPath_androidKt.Path();
        float x = b1.c_2.f(j);
        float y = b1.c_2.g(j);
        // For size f = 10 the bottom tip sits at y+6 and the top notch at y-3, with control points
        // at x±12, y-2 and x±6, y-10.
        float f2 = 0.6f * f;
        float f3 = 1.2f * f;
        path.moveTo(x, y + f2);
        float f4 = y - (0.2f * f);
        float f5 = y - (1.0f * f);
        // The left lobe curves from the bottom tip up to the notch; the next curve mirrors it on
        // the right and returns to the tip, giving one closed, filled outline.
        path.cubicTo(x - f3, f4, x - f2, f5, x, y - (f * 0.3f));
        path.cubicTo(x + f2, f5, x + f3, f4, x, y + f2);
        path.close();
        e1.e_2.m0(drawScope, path, j2);
    }

    public static final void drawCross(androidx.compose.ui.graphics.drawscope.DrawScope drawScope, long j, float f, long j2) {
        // Draws a horizontal segment and then a vertical one, each reaching f on either side of
        // the centre, with stroke width 1.4.
        e1.e_2.u(drawScope, j2, androidx.compose.ui.geometry.OffsetKt.Offset(b1.c_2.f(j) - f, b1.c_2.g(j)), androidx.compose.ui.geometry.OffsetKt.Offset(b1.c_2.f(j) + f, b1.c_2.g(j)), 1.4f, 0, 496);
        e1.e_2.u(drawScope, j2, androidx.compose.ui.geometry.OffsetKt.Offset(b1.c_2.f(j), b1.c_2.g(j) - f), androidx.compose.ui.geometry.OffsetKt.Offset(b1.c_2.f(j), b1.c_2.g(j) + f), 1.4f, 0, 496);
    }
}
