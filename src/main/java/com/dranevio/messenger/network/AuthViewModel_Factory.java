package com.dranevio.messenger.network;

import A7.b_2;
import B7.a_2;

public final class AuthViewModel_Factory implements b_2 {
  private final a_2 tokenManagerProvider;

  public AuthViewModel_Factory(a_2 tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    // The cast assumes the provider yields a TokenManager; any other type fails here with a
    // ClassCastException.
    return newInstance((TokenManager) tokenManagerProvider.get());
  }

  public static AuthViewModel_Factory create(a_2 tokenManagerProvider) {
    return new AuthViewModel_Factory(tokenManagerProvider);
  }

  /**
   * Builds the view model directly from a ready dependency, bypassing the provider.
   */
  public static AuthViewModel newInstance(TokenManager tokenManager) {
    return new AuthViewModel(tokenManager);
  }
}
