/*
 * Supplies HomeViewModel instances to Dagger. It holds four raw providers. get fetches a
 * TokenManager, a HomeRepository, a DranevioController and a SearchController in that order, casts
 * each and passes them to newInstance, which calls the constructor. create is a static wrapper
 * around the constructor.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory {
  private final Provider tokenManagerProvider;

  private final Provider repositoryProvider;

  private final Provider dranevioControllerProvider;

  private final Provider searchControllerProvider;

  /**
   * Provider order must match the casts in get; a mismatch is not detected here and only surfaces
   * as ClassCastException when get runs.
   */
  public HomeViewModel_Factory(Provider tokenManagerProvider,
      Provider repositoryProvider,
      Provider dranevioControllerProvider,
      Provider searchControllerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.dranevioControllerProvider = dranevioControllerProvider;
    this.searchControllerProvider = searchControllerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call queries all four providers again, so whether two ViewModels share a dependency
    // depends on what each provider returns.
    return newInstance((TokenManager) tokenManagerProvider.get(), (HomeRepository) repositoryProvider.get(), (DranevioController) dranevioControllerProvider.get(), (SearchController) searchControllerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider tokenManagerProvider,
      Provider repositoryProvider,
      Provider dranevioControllerProvider,
      Provider searchControllerProvider) {
    return new HomeViewModel_Factory(tokenManagerProvider, repositoryProvider, dranevioControllerProvider, searchControllerProvider);
  }

  public static HomeViewModel newInstance(TokenManager tokenManager, HomeRepository repository,
      DranevioController dranevioController, SearchController searchController) {
    return new HomeViewModel(tokenManager, repository, dranevioController, searchController);
  }
}
