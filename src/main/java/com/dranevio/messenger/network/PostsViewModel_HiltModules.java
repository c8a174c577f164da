package com.dranevio.messenger.network;

import androidx.lifecycle.ViewModel;

/**
 * Holds the Hilt modules for {@link PostsViewModel}. Do not instantiate this class.
 */
public final class PostsViewModel_HiltModules {
  private PostsViewModel_HiltModules() {
  }

  /**
   * Provides the {@link String} key for {@link PostsViewModel}.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide(
        ) {
      // This key must stay equal to the fully qualified PostsViewModel class name.
      return "com.dranevio.messenger.network.PostsViewModel";
    }
  }

  /**
   * Binds {@link PostsViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Lets the graph hand out PostsViewModel wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(PostsViewModel viewModel);
  }
}
