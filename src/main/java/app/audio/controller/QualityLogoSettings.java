/*
 * Holds the show-quality-logo flag, read once from preferences at class load with default false.
 * Setting it can turn off MusicInfoReader on unsupported SDKs, and always makes AudioController
 * refresh the playlist.
 */
package app.audio.controller;

import app.color.MusicPreferences;

import util.SdkVersion;

import data.MusicInfoReader;

public abstract class QualityLogoSettings {
  private static boolean showQualityLogo = MusicPreferences.getInstance().getBoolean("show_quality_logo", false);

  public static void setShowQualityLogo(boolean showQualityLogo) {
    QualityLogoSettings.showQualityLogo = showQualityLogo;
    if (!SdkVersion.isQualityLogoSupported() && showQualityLogo) {
      MusicInfoReader.getInstance().setEnabled(false);
    }
    AudioController.getInstance().notifyPlaylistChanged();
  }
}
