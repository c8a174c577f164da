package com.dranevio.messenger.network;

import androidx.lifecycle.ViewModel;

/**
 * Holds the Hilt modules for {@link AuthViewModel}. Do not instantiate this class.
 */
public final class AuthViewModel_HiltModules {
  private AuthViewModel_HiltModules() {
  }

  /**
   * Provides the {@link String} key for {@link AuthViewModel}.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide(
        ) {
      // This key must stay equal to the fully qualified AuthViewModel class name, or the lookup by
      // key finds no binding.
      return "com.dranevio.messenger.network.AuthViewModel";
    }
  }

  /**
   * Binds {@link AuthViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Lets the graph hand out AuthViewModel wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(AuthViewModel viewModel);
  }
}
