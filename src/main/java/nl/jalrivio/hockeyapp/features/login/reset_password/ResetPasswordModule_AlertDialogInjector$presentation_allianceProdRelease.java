/*
 * Sets up injection of AlertDialogFragment for the reset password flow. It declares a subcomponent
 * that uses AlertDialogModule and puts that subcomponent's factory into the AndroidInjector
 * factory map, keyed by the AlertDialogFragment class.
 */
package nl.jalrivio.hockeyapp.features.login.reset_password;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.jalrivio.hockeyapp.ui.alert.AlertDialogFragment;
import nl.jalrivio.hockeyapp.ui.alert.AlertDialogModule;

@Module(subcomponents = {ResetPasswordModule_AlertDialogInjector$presentation_allianceProdRelease.AlertDialogFragmentSubcomponent.class})
public abstract class ResetPasswordModule_AlertDialogInjector$presentation_allianceProdRelease {
  // The constructor is private, so the class cannot be instantiated and serves only as a holder of
  // the binding declarations.
  private ResetPasswordModule_AlertDialogInjector$presentation_allianceProdRelease() {
  }

  // When a fragment of this class is injected, the map entry keyed by its class selects this
  // factory, which creates the subcomponent that performs the injection.
  @Binds
  @IntoMap
  @ClassKey(AlertDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AlertDialogFragmentSubcomponent.Factory builder);

  @Subcomponent(
      modules = AlertDialogModule.class
  )
  public interface AlertDialogFragmentSubcomponent extends AndroidInjector<AlertDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AlertDialogFragment> {
    }
  }
}
