package com.dranevio.messenger.network;

import A7.b_2;
import B7.a_2;

public final class HomeViewModel_Factory implements b_2 {
  private final a_2 tokenManagerProvider;

  private final a_2 repositoryProvider;

  private final a_2 dranevioControllerProvider;

  private final a_2 searchControllerProvider;

  public HomeViewModel_Factory(a_2 tokenManagerProvider,
      a_2 repositoryProvider,
      a_2 dranevioControllerProvider,
      a_2 searchControllerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.dranevioControllerProvider = dranevioControllerProvider;
    this.searchControllerProvider = searchControllerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Four providers are read per call; the order of the casts must match newInstance's
    // parameters.
    return newInstance((TokenManager) tokenManagerProvider.get(), (HomeRepository) repositoryProvider.get(), (DranevioController) dranevioControllerProvider.get(), (SearchController) searchControllerProvider.get());
  }

  public static HomeViewModel_Factory create(a_2 tokenManagerProvider,
      a_2 repositoryProvider,
      a_2 dranevioControllerProvider,
      a_2 searchControllerProvider) {
    return new HomeViewModel_Factory(tokenManagerProvider, repositoryProvider, dranevioControllerProvider, searchControllerProvider);
  }

  /**
   * Argument order must match the HomeViewModel constructor: token manager, repository,
   * controller, search controller.
   */
  public static HomeViewModel newInstance(TokenManager tokenManager, HomeRepository repository,
      DranevioController dranevioController, SearchController searchController) {
    return new HomeViewModel(tokenManager, repository, dranevioController, searchController);
  }
}
