/*
 * Supplies the failure text for the sponsor promo web view by reading it from an Intent. Each
 * get() call takes the current Intent from its provider, hands it to the module's
 * provideFailureText method and returns that string as is, with no caching and no null check.
 */
package nl.jalrivio.hockeyapp.features.home.sponsor;

import android.content.Intent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SponsorPromoWebViewModule_ProvideFailureText$presentation_allianceProdReleaseFactory implements Factory<String> {
  private final SponsorPromoWebViewModule module;

  private final Provider<Intent> intentProvider;

  public SponsorPromoWebViewModule_ProvideFailureText$presentation_allianceProdReleaseFactory(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
  }

  @Override
  public String get() {
    // A fresh Intent is requested on every call, so the text follows whatever Intent the provider
    // yields at that moment.
    return provideFailureText$presentation_allianceProdRelease(module, intentProvider.get());
  }

  public static SponsorPromoWebViewModule_ProvideFailureText$presentation_allianceProdReleaseFactory create(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    return new SponsorPromoWebViewModule_ProvideFailureText$presentation_allianceProdReleaseFactory(module, intentProvider);
  }

  public static String provideFailureText$presentation_allianceProdRelease(
      SponsorPromoWebViewModule instance, Intent intent) {
    return instance.provideFailureText$presentation_allianceProdRelease(intent);
  }
}
