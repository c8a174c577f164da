/*
 * Immutable set of six flags that say which visual effects are allowed: chat blur, particles, chat
 * scaling, animated layout, entry motion and glass. MotionPolicies builds one per tier ordinal and
 * reads single flags from it. equals compares all six flags, and hashCode folds them in the same
 * order.
 */
package app.media;

import app.chat.ui.ComposeHelpers;

public final class MotionEffectsPolicy {
    public final boolean animatedLayout;
    public final boolean chatBlur;
    public final boolean chatScale;
    public final boolean entryMotion;
    public final boolean glass;
    public final boolean particles;

    /**
     * The parameter order differs from the field declaration order. Callers pass chatBlur first
     * and glass last, so a swapped argument silently toggles the wrong effect.
     */
    public MotionEffectsPolicy(boolean chatBlur, boolean particles, boolean chatScale, boolean animatedLayout, boolean entryMotion, boolean glass) {
        this.chatBlur = chatBlur;
        this.particles = particles;
        this.chatScale = chatScale;
        this.animatedLayout = animatedLayout;
        this.entryMotion = entryMotion;
        this.glass = glass;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionEffectsPolicy)) {
            return false;
        }
        MotionEffectsPolicy motionEffectsPolicy = (MotionEffectsPolicy) obj;
        if (this.chatBlur != motionEffectsPolicy.chatBlur) {
            return false;
        }
        if (this.particles != motionEffectsPolicy.particles) {
            return false;
        }
        if (this.chatScale != motionEffectsPolicy.chatScale) {
            return false;
        }
        if (this.animatedLayout != motionEffectsPolicy.animatedLayout) {
            return false;
        }
        if (this.entryMotion != motionEffectsPolicy.entryMotion) {
            return false;
        }
        return this.glass == motionEffectsPolicy.glass;
    }

    public final int hashCode() {
        // The hash starts from chatBlur's hash times 31 and feeds particles, chatScale,
        // animatedLayout and entryMotion through hashBoolean in turn. It then adds glass's hash.
        // Any new flag has to join both this and equals.
        return Boolean.hashCode(this.glass) + ComposeHelpers.hashBoolean(ComposeHelpers.hashBoolean(ComposeHelpers.hashBoolean(ComposeHelpers.hashBoolean(Boolean.hashCode(this.chatBlur) * 31, 31, this.particles), 31, this.chatScale), 31, this.animatedLayout), 31, this.entryMotion);
    }

    /**
     * Every flag is printed by name. The ordinal 1 policy, for example, prints as
     * MotionEffectsPolicy(chatBlur=false, particles=false, chatScale=false, animatedLayout=false,
     * entryMotion=false, glass=true).
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("MotionEffectsPolicy(chatBlur=");
        sb.append(this.chatBlur);
        sb.append(", particles=");
        sb.append(this.particles);
        sb.append(", chatScale=");
        sb.append(this.chatScale);
        sb.append(", animatedLayout=");
        sb.append(this.animatedLayout);
        sb.append(", entryMotion=");
        sb.append(this.entryMotion);
        sb.append(", glass=");
        sb.append(this.glass);
        sb.append(")");
        return sb.toString();
    }
}
