package app.media;

import runtime.CompositionLocalKey;
import runtime.MutationPolicy;

/**
 * Composition locals for motion settings, each with a default provider used when no value is
 * supplied.
 */
public abstract class MotionLocals {
    public static final CompositionLocalKey tierLocal;
    public static final CompositionLocalKey policyLocal;

    static {
        MutationPolicy policy = MutationPolicy.DEFAULT;
        // Both keys use the default mutation policy and differ only in their fallback provider.
        tierLocal = new CompositionLocalKey(policy, EmojiIndexFactory.nullProvider);
        policyLocal = new CompositionLocalKey(policy, EmojiIndexFactory.emptyProvider);
    }
}
