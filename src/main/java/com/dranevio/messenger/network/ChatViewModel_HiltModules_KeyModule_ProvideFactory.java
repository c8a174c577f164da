/*
 * Dagger factory that yields the constant key string for ChatViewModel; get simply forwards to the
 * static provide, which reads the key from ChatViewModel_HiltModules.KeyModule.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public String get() {
    return provide();
  }

  public static ChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance kept in InstanceHolder; the JVM creates it when that holder
    // class is first initialized.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Passes the constant key to Preconditions.checkNotNullFromProvides before returning it.
   */
  public static String provide() {
    String key = ChatViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  public static final class InstanceHolder {
    private static final ChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
