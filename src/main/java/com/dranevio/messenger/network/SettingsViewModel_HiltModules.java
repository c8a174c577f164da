package com.dranevio.messenger.network;

import androidx.lifecycle.ViewModel;

/**
 * Holds the Hilt modules for {@link SettingsViewModel}. Do not instantiate this class.
 */
public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {
  }

  /**
   * Provides the {@link String} key for {@link SettingsViewModel}.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide(
        ) {
      // This key must stay equal to the fully qualified SettingsViewModel class name.
      return "com.dranevio.messenger.network.SettingsViewModel";
    }
  }

  /**
   * Binds {@link SettingsViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Lets the graph hand out SettingsViewModel wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(SettingsViewModel viewModel);
  }
}
