package com.dranevio.messenger.network;

import androidx.lifecycle.ViewModel;

/**
 * Holds the Hilt modules for {@link HomeViewModel}. Do not instantiate this class.
 */
public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  /**
   * Provides the {@link String} key for {@link HomeViewModel}.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide(
        ) {
      // This key must stay equal to the fully qualified HomeViewModel class name.
      return "com.dranevio.messenger.network.HomeViewModel";
    }
  }

  /**
   * Binds {@link HomeViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Lets the graph hand out HomeViewModel wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(HomeViewModel viewModel);
  }
}
