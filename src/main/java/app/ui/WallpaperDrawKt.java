package app.ui;

import androidx.compose.runtime.ComposerImpl;

import P7.Function1;

public abstract class WallpaperDrawKt {
    /**
     * Bit 0 of i2 set means modifier was left at its default; i carries the caller's change flags
     * for modifier in its low bits.
     */
    public static final void KittyWallpaper(V0.q_2 modifier, J0.p_2 composer, int i, int i2) {
        int i3;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.Z(-768415006);
        int i4 = i2 & 1;
        // A defaulted modifier is treated as unchanged (bits 6), so it never forces recomposition
        // by itself.
        if (i4 != 0) {
            i3 = i | 6;
        } else {
            i3 = i;
            if ((i & 6) == 0) {
                i3 |= composerImpl.g(modifier) ? 4 : 2;
            }
        }
        // Skip only when modifier is known unchanged (flags 2) and the composer allows skipping;
        // otherwise draw.
        if ((i3 & 3) != 2 || !composerImpl.E()) {
            if (i4 != 0) {
                modifier = V0.n_2.O;
            }
            // The fill comes from the current theme colour scheme, so the wallpaper follows theme
            // changes on recomposition.
            long JOURNAL_TOP_COLOR = G0.r0_2.a.getColorScheme(composerImpl, 0).n;
            V0.q_2 background = androidx.compose.foundation.a_2.b(modifier.then(androidx.compose.foundation.layout.c_2.c), JOURNAL_TOP_COLOR, c1.W_2.a);
            composerImpl.Y(-755261802);
            Object remembered = composerImpl.N();
            // The draw lambda has no inputs that change, so it is created once and kept in the
            // slot table.
            if (remembered == J0.o_2.a) {
                remembered = new WallpaperRotationLambda(0, 90f);
                composerImpl.h0(remembered);
            }
            composerImpl.r(false);
            i0.w_2.Canvas(background, (Function1) remembered, composerImpl, 48);
        } else {
            // Skipped path: tells the composer to keep the previous output for this group.
            composerImpl.R();
        }
        J0.B0_2 scope = composerImpl.v();
        if (scope == null) {
            return;
        }
        // Restart callback reruns this function with the same arguments when its scope is
        // invalidated; null scope means nothing can trigger a rerun.
        scope.d = new KittyWallpaperRestartLambda(modifier, i, i2, 0);
    }

    /**
     * Draws a heart centred on offset j with size f; e.g. f=10 puts the bottom tip 6 below the
     * centre and the top notch 3 above it.
     */
    public static final void drawHeart(e1.e_2 drawScope, long j, float f, long j2) {
        c1.j path = c1.W_2.h();
        float x = b1.c_2.f(j);
        float y = b1.c_2.g(j);
        float f2 = 0.6f * f;
        float f3 = 1.2f * f;
        path.a.moveTo(x, y + f2);
        float f4 = y - (0.2f * f);
        float f5 = y - (1.0f * f);
        // Left lobe runs from the bottom tip to the notch; the right lobe mirrors these control
        // points about x.
        path.a.cubicTo(x - f3, f4, x - f2, f5, x, y - (f * 0.3f));
        path.a.cubicTo(x + f2, f5, x + f3, f4, x, y + f2);
        path.a.close();
        e1.e_2.m0(drawScope, path, j2);
    }

    /**
     * Draws a plus sign of half-length f centred on j, stroke width 1.4.
     */
    public static final void drawCross(e1.e_2 drawScope, long j, float f, long j2) {
        // Horizontal stroke from x-f to x+f.
        e1.e_2.u(drawScope, j2, R7.a_2.b(b1.c_2.f(j) - f, b1.c_2.g(j)), R7.a_2.b(b1.c_2.f(j) + f, b1.c_2.g(j)), 1.4f, 0, 496);
        // Vertical stroke from y-f to y+f.
        e1.e_2.u(drawScope, j2, R7.a_2.b(b1.c_2.f(j), b1.c_2.g(j) - f), R7.a_2.b(b1.c_2.f(j), b1.c_2.g(j) + f), 1.4f, 0, 496);
    }
}
