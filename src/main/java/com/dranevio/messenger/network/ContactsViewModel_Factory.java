package com.dranevio.messenger.network;

import A7.b_2;
import B7.a_2;

public final class ContactsViewModel_Factory implements b_2 {
  private final a_2 tokenManagerProvider;

  private final a_2 dranevioControllerProvider;

  public ContactsViewModel_Factory(a_2 tokenManagerProvider,
      a_2 dranevioControllerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.dranevioControllerProvider = dranevioControllerProvider;
  }

  @Override
  public ContactsViewModel get() {
    // Both providers are read on every call; the casts fail if a provider yields the wrong type.
    return newInstance((TokenManager) tokenManagerProvider.get(), (DranevioController) dranevioControllerProvider.get());
  }

  public static ContactsViewModel_Factory create(a_2 tokenManagerProvider,
      a_2 dranevioControllerProvider) {
    return new ContactsViewModel_Factory(tokenManagerProvider, dranevioControllerProvider);
  }

  /**
   * Argument order matches the ContactsViewModel constructor: token manager first, controller
   * second.
   */
  public static ContactsViewModel newInstance(TokenManager tokenManager,
      DranevioController dranevioController) {
    return new ContactsViewModel(tokenManager, dranevioController);
  }
}
