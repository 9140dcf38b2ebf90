/*
 * Supplies the sponsor promo page URL by combining an Intent with a WebViewUrlMapper. Each get()
 * fetches both from their providers, passes them to the module's provideUrl method and returns the
 * result after a null check. Nothing is cached, so every call repeats both lookups and the
 * mapping.
 */
package nl.jalrivio.hockeyapp.features.home.sponsor;

import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.jalrivio.hockeyapp.features.webview.WebViewUrlMapper;

public final class SponsorPromoWebViewModule_ProvideUrl$presentation_allianceProdReleaseFactory implements Factory<String> {
  private final SponsorPromoWebViewModule module;

  private final Provider<Intent> intentProvider;

  private final Provider<WebViewUrlMapper> webViewUrlMapperProvider;

  public SponsorPromoWebViewModule_ProvideUrl$presentation_allianceProdReleaseFactory(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider,
      Provider<WebViewUrlMapper> webViewUrlMapperProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
    this.webViewUrlMapperProvider = webViewUrlMapperProvider;
  }

  @Override
  public String get() {
    // The Intent is fetched before the mapper, and both providers are queried again on every call.
    return provideUrl$presentation_allianceProdRelease(module, intentProvider.get(), webViewUrlMapperProvider.get());
  }

  public static SponsorPromoWebViewModule_ProvideUrl$presentation_allianceProdReleaseFactory create(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider,
      Provider<WebViewUrlMapper> webViewUrlMapperProvider) {
    return new SponsorPromoWebViewModule_ProvideUrl$presentation_allianceProdReleaseFactory(module, intentProvider, webViewUrlMapperProvider);
  }

  public static String provideUrl$presentation_allianceProdRelease(
      SponsorPromoWebViewModule instance, Intent intent, WebViewUrlMapper mapper) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers of this factory never receive a null URL.
    return Preconditions.checkNotNullFromProvides(instance.provideUrl$presentation_allianceProdRelease(intent, mapper));
  }
}
