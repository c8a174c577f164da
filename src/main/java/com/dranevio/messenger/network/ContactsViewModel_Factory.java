/*
 * Creates ContactsViewModel instances for Dagger. Two raw providers supply a TokenManager and a
 * DranevioController; get fetches both in that order, casts them and passes them to newInstance,
 * which calls the constructor.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContactsViewModel_Factory implements Factory {
  private final Provider tokenManagerProvider;

  private final Provider dranevioControllerProvider;

  public ContactsViewModel_Factory(Provider tokenManagerProvider,
      Provider dranevioControllerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.dranevioControllerProvider = dranevioControllerProvider;
  }

  @Override
  public ContactsViewModel get() {
    // The providers are queried on every call; a provider that returns the wrong type throws
    // ClassCastException at its cast.
    return newInstance((TokenManager) tokenManagerProvider.get(), (DranevioController) dranevioControllerProvider.get());
  }

  public static ContactsViewModel_Factory create(Provider tokenManagerProvider,
      Provider dranevioControllerProvider) {
    return new ContactsViewModel_Factory(tokenManagerProvider, dranevioControllerProvider);
  }

  public static ContactsViewModel newInstance(TokenManager tokenManager,
      DranevioController dranevioController) {
    return new ContactsViewModel(tokenManager, dranevioController);
  }
}
