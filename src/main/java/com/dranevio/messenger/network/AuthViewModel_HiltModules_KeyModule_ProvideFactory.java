package com.dranevio.messenger.network;

import A7.b_2;
import v5.a_2;

public final class AuthViewModel_HiltModules_KeyModule_ProvideFactory implements b_2 {
  @Override
  public String get() {
    return provide();
  }

  public static AuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Passes the key to a_2.b before returning it; the key is a constant, so every call returns the
   * same string.
   */
  public static String provide() {
    String key = AuthViewModel_HiltModules.KeyModule.provide();
    a_2.b(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * One shared instance, created lazily on first use of create().
     */
    private static final AuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
