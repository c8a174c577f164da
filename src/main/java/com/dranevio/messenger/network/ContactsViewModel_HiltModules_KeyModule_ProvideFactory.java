/*
 * Dagger factory for the ContactsViewModel key. get forwards to the static provide, which reads
 * the constant from ContactsViewModel_HiltModules.KeyModule; the factory keeps no fields, so one
 * instance serves all callers.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public String get() {
    return provide();
  }

  public static ContactsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // That single instance sits in InstanceHolder and is created when the holder class is first
    // initialized.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Passes the constant key to Preconditions.checkNotNullFromProvides before returning it, so callers always get the same string.
   */
  public static String provide() {
    String key = ContactsViewModel_HiltModules.KeyModule.provide();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  public static final class InstanceHolder {
    private static final ContactsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
