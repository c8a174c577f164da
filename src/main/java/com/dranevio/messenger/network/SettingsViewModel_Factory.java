package com.dranevio.messenger.network;

import A7.b_2;
import B7.a_2;

public final class SettingsViewModel_Factory implements b_2 {
  private final a_2 tokenManagerProvider;

  private final a_2 themePrefsProvider;

  public SettingsViewModel_Factory(a_2 tokenManagerProvider,
      a_2 themePrefsProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.themePrefsProvider = themePrefsProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Both providers are read per call; themePrefs must yield a ThemePreferences or the cast
    // fails.
    return newInstance((TokenManager) tokenManagerProvider.get(), (ThemePreferences) themePrefsProvider.get());
  }

  public static SettingsViewModel_Factory create(a_2 tokenManagerProvider,
      a_2 themePrefsProvider) {
    return new SettingsViewModel_Factory(tokenManagerProvider, themePrefsProvider);
  }

  /**
   * Argument order matches the SettingsViewModel constructor: token manager first, theme
   * preferences second.
   */
  public static SettingsViewModel newInstance(TokenManager tokenManager,
      ThemePreferences themePrefs) {
    return new SettingsViewModel(tokenManager, themePrefs);
  }
}
