package com.dranevio.messenger.network;

import A7.b_2;
import v5.a_2;

public final class ContactsViewModel_HiltModules_KeyModule_ProvideFactory implements b_2 {
  @Override
  public String get() {
    return provide();
  }

  public static ContactsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Passes the constant key to a_2.b before returning it, so callers always get the same string.
   */
  public static String provide() {
    String key = ContactsViewModel_HiltModules.KeyModule.provide();
    a_2.b(key);
    return key;
  }

  public static final class InstanceHolder {
    /**
     * Single shared instance, created lazily on first use.
     */
    private static final ContactsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
