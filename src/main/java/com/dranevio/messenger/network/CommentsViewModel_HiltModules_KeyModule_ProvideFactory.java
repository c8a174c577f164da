/*
 * Dagger factory for the CommentsViewModel key string. get delegates to the static provide, which
 * takes the constant from CommentsViewModel_HiltModules.KeyModule, so the factory itself holds no
 * state.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public String get() {
    return provide();
  }

  public static CommentsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance, held in the nested InstanceHolder and built when that
    // class is first initialized.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Passes the constant key to Preconditions.checkNotNullFromProvides before returning it, so callers always get the same string.
   */
  public static String provide() {
    String key = CommentsViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  public static final class InstanceHolder {
    private static final CommentsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommentsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
