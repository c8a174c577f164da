package com.dranevio.messenger.network;

import android.content.Context;

import A7.b_2;
import B7.a_2;

public final class UserRepository_Factory implements b_2 {
  private final a_2 contextProvider;

  private final a_2 tokenManagerProvider;

  private final a_2 dranevioApiProvider;

  public UserRepository_Factory(a_2 contextProvider,
      a_2 tokenManagerProvider, a_2 dranevioApiProvider) {
    this.contextProvider = contextProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.dranevioApiProvider = dranevioApiProvider;
  }

  @Override
  public UserRepository get() {
    // Reads all three providers on each call; the argument order must match the UserRepository
    // constructor.
    return newInstance((Context) contextProvider.get(), (TokenManager) tokenManagerProvider.get(), (DranevioApi) dranevioApiProvider.get());
  }

  public static UserRepository_Factory create(a_2 contextProvider,
      a_2 tokenManagerProvider, a_2 dranevioApiProvider) {
    return new UserRepository_Factory(contextProvider, tokenManagerProvider, dranevioApiProvider);
  }

  public static UserRepository newInstance(Context context, TokenManager tokenManager,
      DranevioApi dranevioApi) {
    return new UserRepository(context, tokenManager, dranevioApi);
  }
}
