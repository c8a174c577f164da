/*
 * Lets Dagger build a UserRepository. Three raw providers supply a Context, a TokenManager and a
 * DranevioApi; get fetches them in that order, casts them and passes them to newInstance, which
 * calls the constructor. create wraps the constructor, and newInstance can be called directly with
 * existing dependencies.
 */
package com.dranevio.messenger.network;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserRepository_Factory implements Factory {
  private final Provider contextProvider;

  private final Provider tokenManagerProvider;

  private final Provider dranevioApiProvider;

  public UserRepository_Factory(Provider contextProvider,
      Provider tokenManagerProvider, Provider dranevioApiProvider) {
    this.contextProvider = contextProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.dranevioApiProvider = dranevioApiProvider;
  }

  @Override
  public UserRepository get() {
    // Every call asks the three providers again, so each repository gets whatever they return at
    // that moment; a provider of the wrong type throws ClassCastException.
    return newInstance((Context) contextProvider.get(), (TokenManager) tokenManagerProvider.get(), (DranevioApi) dranevioApiProvider.get());
  }

  public static UserRepository_Factory create(Provider contextProvider,
      Provider tokenManagerProvider, Provider dranevioApiProvider) {
    return new UserRepository_Factory(contextProvider, tokenManagerProvider, dranevioApiProvider);
  }

  public static UserRepository newInstance(Context context, TokenManager tokenManager,
      DranevioApi dranevioApi) {
    return new UserRepository(context, tokenManager, dranevioApi);
  }
}
