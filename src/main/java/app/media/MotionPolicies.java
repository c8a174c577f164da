/*
 * Chooses how much visual motion the UI uses. detectPerformanceTier is composable. It ranks the
 * device Low, Average or High from low-RAM status, media performance class, core count, CPU
 * frequency, memory class and total RAM, and remembers the result per Context.
 * currentMotionEffectsPolicy reads a tier from policyKey, whose default comes from
 * EmojiIndexFactory.averageProvider, and maps its ordinal to a MotionEffectsPolicy. Each supports
 * helper returns one flag of that policy.
 */
package app.media;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.navigation.AppLogger;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import java.io.RandomAccessFile;

public abstract class MotionPolicies {
    public static final ProvidableCompositionLocal policyKey = CompositionLocalKt.compositionLocalOf(SnapshotStateKt.structuralEqualityPolicy(), EmojiIndexFactory.averageProvider);

    public static final MotionEffectsPolicy currentMotionEffectsPolicy(Composer composer, int i) {
        Composer composerImpl = composer;
        // Ordinal 0 allows every effect, with blur only on API 31 and later. Ordinal 1 keeps only
        // glass, and ordinal 2 turns everything off. Any other ordinal throws.
        int ordinal = ((StateResetLambda) composerImpl.consume(policyKey)).ordinal();
        if (ordinal == 0) {
            return new MotionEffectsPolicy(Build.VERSION.SDK_INT >= 31, true, true, true, true, true);
        }
        if (ordinal == 1) {
            return new MotionEffectsPolicy(false, false, false, false, false, true);
        }
        if (ordinal == 2) {
            return new MotionEffectsPolicy(false, false, false, false, false, false);
        }
        throw new NoWhenBranchMatchedException();
    }

    public static final StateResetLambda detectPerformanceTier(Composer composer, int i) {
        Composer composerImpl = composer;
        composerImpl.startReplaceGroup(1138007093);
        Context context = (Context) composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        composerImpl.startReplaceGroup(-1234909280);
        // If the Context is unchanged and a tier is already remembered, both open groups are
        // closed and the cached tier is returned. The sysfs reads and the logging therefore run
        // only on first composition or after a Context change.
        boolean changed = composerImpl.changed(context);
        Object remembered = composerImpl.rememberedValue();
        Object composerEmpty = Composer.Companion.getEmpty();
        if (!changed) {
            if (remembered != composerEmpty) {
                composerImpl.endReplaceGroup();
                composerImpl.endReplaceGroup();
                return (StateResetLambda) remembered;
            }
        }
        Object systemService = context.getSystemService("activity");
        // Average is the result when the activity service is not an ActivityManager.
        StateResetLambda stateResetLambda = StateResetLambda.Average;
        ActivityManager activityManager = null;
        if (systemService instanceof ActivityManager) {
            activityManager = (ActivityManager) systemService;
        }
        StateResetLambda tier;
        if (activityManager == null) {
            tier = stateResetLambda;
        } else if (activityManager.isLowRamDevice()) {
            tier = StateResetLambda.Low;
        } else {
            int sdkInt = Build.VERSION.SDK_INT;
            // On API 31 or later, a media performance class of 31 or more goes straight to High.
            if (sdkInt >= 31 && Build.VERSION.MEDIA_PERFORMANCE_CLASS >= 31) {
                tier = StateResetLambda.High;
            } else {
                int availableProcessors = Runtime.getRuntime().availableProcessors();
                int memoryClass = activityManager.getMemoryClass();
                int freqCount = 0;
                int maxFreqMhz = -1;
                int freqSumMhz = 0;
                // Each core's cpuinfo_max_freq file is read once. A core whose file cannot be
                // opened or read is skipped by the empty catch. A line that fails to parse still
                // counts, adding 0 MHz.
                for (int i4 = 0; i4 < availableProcessors; i4++) {
                    try {
                        RandomAccessFile randomAccessFile = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i4 + "/cpufreq/cpuinfo_max_freq", "r");
                        String line;
                        try {
                            line = randomAccessFile.readLine();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(randomAccessFile, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(randomAccessFile, null);
                        if (line != null) {
                            // The file holds kHz, so integer division by 1000 turns 2400000 into
                            // 2400 MHz.
                            Integer freqKhz = StringsKt.toIntOrNull(StringsKt.trim(line).toString());
                            // the file holds kHz
                            freqSumMhz += (freqKhz != null ? freqKhz.intValue() : 0) / 1000;
                            freqCount++;
                        }
                    } catch (Throwable unused) {
                    }
                }
                if (freqCount != 0) {
                    // maxFreqMhz is the rounded-up mean of the per-core maxima, not the largest
                    // one. Cores at 1800 and 2401 MHz give ceil(4201/2) = 2101. It stays -1 when
                    // no file was read.
                    maxFreqMhz = (int) Math.ceil(((double) freqSumMhz) / ((double) freqCount));
                }
                // totalMem stays -1 if getMemoryInfo throws, and the RAM test below is then
                // skipped.
                long totalMem = -1;
                try {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    totalMem = memoryInfo.totalMem;
                } catch (Exception unused2) {
                }
                StateResetLambda stateResetLambda2 = StateResetLambda.Low;
                // The device is Low with 2 or fewer cores, or with a memory class of 100 MB or
                // less. It is also Low with 4 or fewer cores and a known mean frequency of at most
                // 1250 MHz.
                if (availableProcessors <= 2 || memoryClass <= 100 || (availableProcessors <= 4 && maxFreqMhz != -1 && maxFreqMhz <= 1250)) {
                    tier = stateResetLambda2;
                } else if (availableProcessors <= 4 && maxFreqMhz <= 1300 && memoryClass <= 128 && sdkInt <= 24) {
                    tier = stateResetLambda2;
                } else {
                    // Total RAM under 2 GiB (2147483648 bytes) gives Low. High needs at least 8
                    // cores, a memory class above 160, and a mean frequency above 2055 MHz or an
                    // unknown one; anything short of that is Average. Example: 8 cores, class 256,
                    // 6 GiB and 2400 MHz give High.
                    tier = (totalMem != -1 && totalMem < 2147483648L) ? stateResetLambda2 : (availableProcessors < 8 || memoryClass <= 160 || (maxFreqMhz != -1 && maxFreqMhz <= 2055)) ? stateResetLambda : StateResetLambda.High;
                }
                boolean enabled = AppLogger.INSTANCE.getEnabled();
                // The chosen tier is logged with its inputs. The RAM figure is totalMem divided by
                // 1048576 in long arithmetic, so an unknown -1 prints as 0MB.
                AppLogger.INSTANCE.info("AuroraNav", "PerformanceTier=" + tier + " (cores=" + availableProcessors + ", maxFreq=" + maxFreqMhz + "MHz, memoryClass=" + memoryClass + ", ram=" + (totalMem / 1048576) + "MB, api=" + sdkInt + ", manufacturer=" + Build.MANUFACTURER + ", model=" + Build.MODEL + ")");
            }
        }
        // Every branch stores its tier here, so later compositions with the same Context take the
        // early return. Only the heuristic branch logs.
        composerImpl.updateRememberedValue(tier);
        composerImpl.endReplaceGroup();
        composerImpl.endReplaceGroup();
        return tier;
    }

    public static final boolean supportsAnimatedLayoutMotion(Composer composer, int i) {
        return currentMotionEffectsPolicy(composer, 0).animatedLayout;
    }

    public static final boolean supportsChatBlur(Composer composer, int i) {
        return currentMotionEffectsPolicy(composer, 0).chatBlur;
    }

    public static final boolean supportsChatEntryMotion(Composer composer, int i) {
        return currentMotionEffectsPolicy(composer, 0).entryMotion;
    }

    public static final boolean supportsParticleEffects(Composer composer, int i) {
        return currentMotionEffectsPolicy(composer, 0).particles;
    }

    public static final boolean supportsRealtimeBlur(Composer composer, int i) {
        // Realtime blur follows the chat blur flag of the current policy.
        return supportsChatBlur(composer, 0);
    }
}
