/*
 * Supplies the success URL text for the sponsor promo web view, derived by the module from an
 * Intent. The Intent is taken from its provider on each get() call and handed to
 * provideSuccessUrlText. Its string result is returned unchanged, so a null result is not caught.
 */
package nl.jalrivio.hockeyapp.features.home.sponsor;

import android.content.Intent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SponsorPromoWebViewModule_ProvideSuccessUrlText$presentation_allianceProdReleaseFactory implements Factory<String> {
  private final SponsorPromoWebViewModule module;

  private final Provider<Intent> intentProvider;

  public SponsorPromoWebViewModule_ProvideSuccessUrlText$presentation_allianceProdReleaseFactory(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
  }

  @Override
  public String get() {
    return provideSuccessUrlText$presentation_allianceProdRelease(module, intentProvider.get());
  }

  public static SponsorPromoWebViewModule_ProvideSuccessUrlText$presentation_allianceProdReleaseFactory create(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    return new SponsorPromoWebViewModule_ProvideSuccessUrlText$presentation_allianceProdReleaseFactory(module, intentProvider);
  }

  /**
   * The static helper only forwards to the module, so any rule for reading the Intent lives in the
   * module method.
   */
  public static String provideSuccessUrlText$presentation_allianceProdRelease(
      SponsorPromoWebViewModule instance, Intent intent) {
    return instance.provideSuccessUrlText$presentation_allianceProdRelease(intent);
  }
}
