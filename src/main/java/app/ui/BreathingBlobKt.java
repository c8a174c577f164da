/*
 * Draws a rotating blob on a Compose Canvas, with an animated amplitude. The composable records
 * which parameters changed and skips itself when nothing changed and skipping is allowed.
 * Otherwise it fills in defaults, starts an endless rotation and a spring-animated amplitude, and
 * caches the Canvas draw lambda until its inputs change. After the group ends it registers a
 * restart lambda, so Compose can run it again with the same arguments.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.functions.Function1;

public abstract class BreathingBlobKt {
    public static final void BreathingBlob_8V94_ZQ(float f, long j, Modifier modifier, int i, int i2, Composer composer, int i3, int i4) {
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(-1414719421);
        // change flags per parameter; i4 marks parameters left at their defaults
        int dirty;
        if ((i4 & 1) != 0) {
            dirty = i3 | 6;
        } else if ((i3 & 6) == 0) {
            dirty = (composerImpl.changed(f) ? 4 : 2) | i3;
        } else {
            dirty = i3;
        }
        if ((i4 & 2) != 0) {
            dirty |= 48;
        } else if ((i3 & 48) == 0) {
            dirty |= composerImpl.changed(j) ? 32 : 16;
        }
        int i7 = i4 & 4;
        if (i7 != 0) {
            dirty |= 384;
        } else if ((i3 & 384) == 0) {
            dirty |= composerImpl.changed(modifier) ? 256 : 128;
        }
        int i8 = i4 & 8;
        if (i8 != 0) {
            dirty |= 3072;
        } else if ((i3 & 3072) == 0) {
            dirty |= composerImpl.changed(i) ? 2048 : 1024;
        }
        int i9 = i4 & 16;
        if (i9 != 0) {
            dirty |= 24576;
        } else if ((i3 & 24576) == 0) {
            dirty |= composerImpl.changed(i2) ? 16384 : 8192;
        }
        // Each parameter has its own bit slot: f at 6, j at 48, modifier at 384, i at 3072 and i2
        // at 24576. When every slot reads unchanged (2+16+128+1024+8192 = 9362) and the low bit in
        // mask 9363 is clear, the masked value equals 9362 and the body is skipped.
        if ((dirty & 9363) == 9362 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            // Defaults apply only to parameters flagged in i4: Modifier.Companion for modifier, 8
            // for i, and 6000 for i2, which becomes the rotation tween duration.
            if (i7 != 0) {
                modifier = Modifier.Companion;
            }
            if (i8 != 0) {
                i = 8;
            }
            if (i9 != 0) {
                i2 = 6000;
            }
            // Rotation runs linearly from 0 to 360 and repeats forever; with the default i2 of
            // 6000 that is one full turn every 6000 ms.
            androidx.compose.runtime.State stateAnimateFloat = androidx.compose.animation.core.InfiniteTransitionKt.animateFloat(androidx.compose.animation.core.InfiniteTransitionKt.rememberInfiniteTransition("blobRot", composerImpl, 6, 0), 0.0f, 360.0f, androidx.compose.animation.core.AnimationSpecKt.infiniteRepeatable$default(androidx.compose.animation.core.AnimationSpecKt.tween$default(i2, 0, androidx.compose.animation.core.EasingKt.getLinearEasing(), 2, null), null, 2, null), "blobRotValue", composerImpl, 29112, 0);
            // Amplitude f is clamped to 0..1 before it animates, so 1.7 animates toward 1.0 and
            // -0.2 toward 0.0; the spring uses damping 0.8 and stiffness 200.
            androidx.compose.runtime.State stateAnimateFloatAsState = androidx.compose.animation.core.AnimateAsStateKt.animateFloatAsState(kotlin.ranges.RangesKt.coerceIn(f, 0.0f, 1.0f), androidx.compose.animation.core.AnimationSpecKt.spring$default(0.8f, 200.0f, null, 4, null), 0.0f, "blobAmp", null, composerImpl, 3120, 20);
            composerImpl.startReplaceGroup(66636444);
            // The draw lambda is rebuilt when i's slot reads changed (2048), when j's slot reads
            // changed (32), or when either animation State differs. Otherwise the remembered
            // instance is reused and Canvas receives the same lambda.
            boolean changed = (dirty & 7168) == 2048 | composerImpl.changed(stateAnimateFloatAsState) | composerImpl.changed(stateAnimateFloat) | (dirty & 112) == 32;
            Object remembered = composerImpl.rememberedValue();
            if (changed || remembered == Composer.Companion.getEmpty()) {
                remembered = new BlobCanvasLambda(i, j, stateAnimateFloatAsState, stateAnimateFloat);
                composerImpl.updateRememberedValue(remembered);
            }
            composerImpl.endReplaceGroup();
            // Shifting right by 6 and masking with 14 moves the modifier's change bits into the
            // slot Canvas uses for its first parameter.
            androidx.compose.foundation.CanvasKt.Canvas(modifier, (Function1) remembered, composerImpl, (dirty >> 6) & 14);
        }
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope == null) {
            return;
        }
        // The original i3 and i4 are passed on, so a restart makes the same default choices again.
        scope.updateScope(new BreathingBlobLambda(f, j, modifier, i, i2, i3, i4));
    }
}
