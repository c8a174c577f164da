package app.ui;

import androidx.compose.runtime.ComposerImpl;

import P7.Function1;

public abstract class BreathingBlobKt {
    /**
     * i3 holds caller change flags, 3 bits per parameter in order f, j, modifier, i, i2; i4 bit n
     * means parameter n was defaulted.
     */
    public static final void BreathingBlob_8V94_ZQ(float f, long j, V0.q_2 modifier, int i, int i2, J0.p_2 composer, int i3, int i4) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.Z(-1414719421);
        // change flags per parameter; i4 marks parameters left at their defaults
        int dirty;
        if ((i4 & 1) != 0) {
            dirty = i3 | 6;
        } else if ((i3 & 6) == 0) {
            dirty = (composerImpl.d(f) ? 4 : 2) | i3;
        } else {
            dirty = i3;
        }
        if ((i4 & 2) != 0) {
            dirty |= 48;
        } else if ((i3 & 48) == 0) {
            dirty |= composerImpl.f(j) ? 32 : 16;
        }
        int i7 = i4 & 4;
        if (i7 != 0) {
            dirty |= 384;
        } else if ((i3 & 384) == 0) {
            dirty |= composerImpl.g(modifier) ? 256 : 128;
        }
        int i8 = i4 & 8;
        if (i8 != 0) {
            dirty |= 3072;
        } else if ((i3 & 3072) == 0) {
            dirty |= composerImpl.e(i) ? 2048 : 1024;
        }
        int i9 = i4 & 16;
        if (i9 != 0) {
            dirty |= 24576;
        } else if ((i3 & 24576) == 0) {
            dirty |= composerImpl.e(i2) ? 16384 : 8192;
        }
        // 9363 masks the low bit of each parameter's group; 9362 means all five are unchanged, the
        // only case that may skip.
        if ((dirty & 9363) == 9362 && composerImpl.E()) {
            composerImpl.R();
        } else {
            // Defaults: an empty modifier, i = 8, and i2 = 6000 used as the rotation period.
            if (i7 != 0) {
                modifier = V0.n_2.O;
            }
            if (i8 != 0) {
                i = 8;
            }
            if (i9 != 0) {
                i2 = 6000;
            }
            // Endless 0 to 360 rotation lasting i2 per turn; the default 6000 gives one turn every
            // 6000 time units.
            J0.n1_2 stateAnimateFloat = h0.M_2.animateFloat(h0.M_2.rememberInfiniteTransition("blobRot", composerImpl, 6, 0), 0.0f, 360.0f, h0.e_2.l(h0.e_2.n(i2, 0, h0.C_2.d, 2), 0, 6), "blobRotValue", composerImpl, 29112, 0);
            // Amplitude is clamped to 0..1 before animating, so out-of-range f cannot overshoot
            // the spring target.
            J0.n1_2 stateAnimateFloatAsState = h0.h_2.animateFloatAsState(D7.C_2.n(f, 0.0f, 1.0f), h0.e_2.m(0.8f, 200.0f, null, 4), 0.0f, "blobAmp", null, composerImpl, 3120, 20);
            composerImpl.Y(66636444);
            // The draw lambda is rebuilt when i, j or either animated state changes; otherwise the
            // remembered one is reused.
            boolean changed = (dirty & 7168) == 2048 | composerImpl.g(stateAnimateFloatAsState) | composerImpl.g(stateAnimateFloat) | (dirty & 112) == 32;
            Object remembered = composerImpl.N();
            if (changed || remembered == J0.o_2.a) {
                remembered = new BlobCanvasLambda(i, j, stateAnimateFloatAsState, stateAnimateFloat);
                composerImpl.h0(remembered);
            }
            composerImpl.r(false);
            // Shifting by 6 and masking with 14 moves modifier's flags into the first parameter
            // slot expected by Canvas.
            i0.w_2.Canvas(modifier, (Function1) remembered, composerImpl, (dirty >> 6) & 14);
        }
        J0.B0_2 scope = composerImpl.v();
        if (scope == null) {
            return;
        }
        // The restart keeps the original i3 and i4, so defaults are applied again on every rerun.
        scope.d = new BreathingBlobLambda(f, j, modifier, i, i2, i3, i4);
    }
}
