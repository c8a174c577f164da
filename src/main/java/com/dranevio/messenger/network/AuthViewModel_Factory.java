/*
 * Builds AuthViewModel for Dagger. It keeps one raw provider; each get asks it for a TokenManager
 * and passes that to newInstance, which calls the constructor.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory {
  private final Provider tokenManagerProvider;

  public AuthViewModel_Factory(Provider tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    // The provider is untyped, so its result is cast; a provider that yields another type throws
    // ClassCastException here.
    return newInstance((TokenManager) tokenManagerProvider.get());
  }

  public static AuthViewModel_Factory create(Provider tokenManagerProvider) {
    return new AuthViewModel_Factory(tokenManagerProvider);
  }

  public static AuthViewModel newInstance(TokenManager tokenManager) {
    return new AuthViewModel(tokenManager);
  }
}
