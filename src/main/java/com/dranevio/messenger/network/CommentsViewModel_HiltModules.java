package com.dranevio.messenger.network;

import androidx.lifecycle.ViewModel;

/**
 * Holds the Hilt modules for {@link CommentsViewModel}. Do not instantiate this class.
 */
public final class CommentsViewModel_HiltModules {
  private CommentsViewModel_HiltModules() {
  }

  /**
   * Provides the {@link String} key for {@link CommentsViewModel}.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide(
        ) {
      // This key must stay equal to the fully qualified CommentsViewModel class name.
      return "com.dranevio.messenger.network.CommentsViewModel";
    }
  }

  /**
   * Binds {@link CommentsViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Lets the graph hand out CommentsViewModel wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(CommentsViewModel viewModel);
  }
}
