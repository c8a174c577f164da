/*
 * Teardown action returned from Compose disposable effects. One class covers many listener,
 * observer and animation registrations, and the integer kind chooses how target and argument are
 * cast and released when dispose runs. The cast types for a kind must match what the creator
 * stored; a mismatch fails with ClassCastException only at dispose time. Some kinds also release a
 * player after detaching its listener, and others adjust a shared counter or set instead of
 * unregistering anything.
 */
package app.navigation;

import androidx.compose.runtime.State;

import app.chat.ui2.MuteStateListener;
import app.chat.ui2.SettingsObserver;
import app.chat.ui2.VideoSizeListener;
import app.media.AttachStateListener;
import app.ui.GlobalLayoutDispatcher;
import app.ui.PauseResumeObserver;
import app.ui.PlayerStateListener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.media3.exoplayer.ExoPlayer;

import java.lang.reflect.Field;
import java.util.List;

import androidx.compose.foundation.text.TextLinkScope;

// Undoes one registration; kind selects which target/argument pair is released.
public final class CleanupRunnable implements androidx.compose.runtime.DisposableEffectResult {
    /**
     * Selects the branch in dispose. Kinds 0 to 21 have their own case, and any other value falls
     * to the default, which treats target as a TextLinkScope.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CleanupRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void dispose() {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                {
                    // Kind 0 removes the observer from a Lifecycle that is passed in directly,
                    // unlike kinds 4 and 5, which reach it through a LifecycleOwner.
                    LifecycleObserverAdapter observer = (LifecycleObserverAdapter) argument;
                    ((androidx.lifecycle.Lifecycle) target).removeObserver(observer);
                    break;
                }
            case 1:
                // Any exception from unregistering is swallowed, including the one for a callback
                // the manager does not hold, so this kind never throws from dispose.
                try {
                    ((ConnectivityManager) target).unregisterNetworkCallback((NetworkMonitor) argument);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                {
                    ViewTreeObserver viewTreeObserver = ((View) target).getViewTreeObserver();
                    // Removing a listener from a dead ViewTreeObserver throws
                    // IllegalStateException. The listener is therefore removed only while the
                    // observer is alive; otherwise nothing is done.
                    if (viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeOnGlobalLayoutListener((GlobalLayoutDispatcher) argument);
                        return;
                    }
                    break;
                }
            case 3:
                {
                    PlayerStateListener listener = (PlayerStateListener) argument;
                    ExoPlayer player;
                    // Kind 3 detaches the player-state listener and then releases the player, so
                    // the player must not be used after this dispose.
                    ExoPlayer playerCopy = player = (ExoPlayer) target;
					((ExoPlayer) player).removeListener(listener);
					((ExoPlayer) playerCopy).release();
                    return;
                }
            // Kinds 4 and 5 look up the owner's current Lifecycle at dispose time. They differ
            // only in the observer type they cast.
            case 4:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((PauseResumeObserver) argument);
                break;
            case 5:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((LifecycleObserverAdapter) argument);
                return;
            // Unregisters the settings observer from this context's ContentResolver.
            case 6:
                ((Context) target).getContentResolver().unregisterContentObserver((SettingsObserver) argument);
                return;
            case 7:
                {
                    // Kind 7 only detaches the video-size listener and leaves the player alive,
                    // unlike kinds 3 and 8.
                    VideoSizeListener listener = (VideoSizeListener) argument;
					((ExoPlayer) target).removeListener(listener);
                    return;
                }
            case 8:
                {
                    MuteStateListener listener = (MuteStateListener) argument;
                    ExoPlayer player;
                    // Same steps as kind 3, but for the mute-state listener: detach it, then
                    // release the player.
                    ExoPlayer playerCopy = player = (ExoPlayer) target;
					((ExoPlayer) player).removeListener(listener);
					((ExoPlayer) playerCopy).release();
                    return;
                }
            // Identical to kind 1: the network callback is unregistered and any exception is
            // dropped.
            case 9:
                try {
                    ((ConnectivityManager) target).unregisterNetworkCallback((NetworkMonitor) argument);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 10:
                ((View) target).removeOnAttachStateChangeListener((AttachStateListener) argument);
                return;
            // Removes the observer from the back-stack entry's own lifecycle, not from the
            // activity's lifecycle.
            case 11:
                ((androidx.navigation.NavBackStackEntry) target).getLifecycle().removeObserver((androidx.lifecycle.LifecycleEventObserver) argument);
                return;
            // Target is a State holding the list of dialog back-stack entries, read at dispose
            // time. Argument is the DialogNavigator whose state records each completed transition.
            case 12:
                // Every entry currently held in the state is passed to markTransitionComplete(), not only the ones
                // added since registration.
                for (androidx.navigation.NavBackStackEntry entry : (List<androidx.navigation.NavBackStackEntry>) ((State) target).getValue()) {
                    ((androidx.navigation.compose.DialogNavigator) argument).getState().markTransitionComplete(entry);
                }
                return;
            // Kinds 13, 14 and 16 take a child animation or transition off the owner's internal
            // list, so the owner stops tracking it.
            case 13:
                ((androidx.compose.animation.core.InfiniteTransition) target)._animations.remove((androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState) argument);
                return;
            case 14:
                ((androidx.compose.animation.core.Transition) target)._transitions.remove((androidx.compose.animation.core.Transition) argument);
                return;
            case 15:
                {
                    androidx.compose.animation.core.Transition.DeferredAnimation.DeferredAnimationData snapshot;
                    androidx.compose.animation.core.Transition owner = (androidx.compose.animation.core.Transition) target;
                    // getClass() serves only as a null check on the owner, throwing
                    // NullPointerException before the delegate is read.
                    owner.getClass();
                    // A null data snapshot means no animation is held, so nothing is removed.
                    // Otherwise the snapshot's animation is taken off the owner's list.
                    if ((snapshot = (androidx.compose.animation.core.Transition.DeferredAnimation.DeferredAnimationData) ((androidx.compose.animation.core.Transition.DeferredAnimation) argument).data$delegate.getValue()) != null) {
                        androidx.compose.animation.core.Transition.TransitionAnimationState key = snapshot.animation;
                        owner._animations.remove(key);
                    }
                    return;
                }
            case 16:
                ((androidx.compose.animation.core.Transition) target)._animations.remove((androidx.compose.animation.core.Transition.TransitionAnimationState) argument);
                return;
            case 17:
                {
                    androidx.compose.foundation.layout.WindowInsetsHolder holder = (androidx.compose.foundation.layout.WindowInsetsHolder) target;
                    // accessCount counts the users of the insets holder, and only the dispose
                    // whose decrement reaches zero detaches anything. Example: two users give a
                    // count of 2; the first dispose leaves 1 and does nothing more, and the second
                    // reaches 0 and clears the view.
                    if (--holder.accessCount == 0) {
                        Field field = androidx.core.view.ViewCompat.a;
                        View view = (View) argument;
                        // Passing null clears both the insets animation callback and the
                        // apply-insets listener on the view, before the attach-state listener is
                        // removed.
                        androidx.core.view.ViewCompat.setWindowInsetsAnimationCallback(view, null);
                        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, null);
                        view.removeOnAttachStateChangeListener(holder.insetsListener);
                    }
                    return;
                }
            // Unlike the other kinds, kind 18 adds the argument key to the holder's
            // previouslyComposedKeys set instead of removing a registration.
            case 18:
                ((androidx.compose.foundation.lazy.layout.LazySaveableStateHolder) target).previouslyComposedKeys.add(argument);
                return;
            // Kinds 19 and 20 both unregister from the application context, so the same object is
            // used whichever context was stored as target.
            case 19:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((android.content.ComponentCallbacks2) argument);
                return;
            case 20:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((android.content.ComponentCallbacks2) argument);
                return;
            case 21:
                {
                    androidx.compose.runtime.MutableState state = (androidx.compose.runtime.MutableState) target;
                    androidx.compose.foundation.interaction.PressInteraction.Press value = (androidx.compose.foundation.interaction.PressInteraction.Press) state.getValue();
                    // A pending press is turned into a Cancel interaction and emitted, then the
                    // state is cleared. With no pending press, nothing is emitted and the state is
                    // left as is.
                    if (value != null) {
                        androidx.compose.foundation.interaction.PressInteraction.Cancel copy = new androidx.compose.foundation.interaction.PressInteraction.Cancel(value);
                        androidx.compose.foundation.interaction.MutableInteractionSource callback = (androidx.compose.foundation.interaction.MutableInteractionSource) argument;
                        // The interaction source may be null; the Cancel is then built but not
                        // emitted, and the state is still cleared.
                        if (callback != null) {
                            // tryEmit does not suspend, and its boolean result is ignored.
                            callback.tryEmit(copy);
                        }
                        state.setValue(null);
                    }
                    return;
                }
            // Any kind not listed above, negative values included, lands here and removes an
            // annotator function from a TextLinkScope.
            default:
                ((TextLinkScope) target).annotators.remove((kotlin.jvm.functions.Function1) argument);
                return;
        }
    }
}
