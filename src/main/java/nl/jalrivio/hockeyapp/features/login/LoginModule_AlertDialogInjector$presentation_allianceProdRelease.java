/*
 * Sets up injection of AlertDialogFragment in the login area. A subcomponent built with
 * AlertDialogModule is declared, and its factory is added to the AndroidInjector factory map under
 * the AlertDialogFragment class key.
 */
package nl.jalrivio.hockeyapp.features.login;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import nl.jalrivio.hockeyapp.ui.alert.AlertDialogFragment;
import nl.jalrivio.hockeyapp.ui.alert.AlertDialogModule;

@Module(subcomponents = {LoginModule_AlertDialogInjector$presentation_allianceProdRelease.AlertDialogFragmentSubcomponent.class})
public abstract class LoginModule_AlertDialogInjector$presentation_allianceProdRelease {
  // The private constructor means the class only carries declarations and is never instantiated.
  private LoginModule_AlertDialogInjector$presentation_allianceProdRelease() {
  }

  // Binds the subcomponent factory as the AndroidInjector.Factory that is looked up when an
  // AlertDialogFragment asks to be injected.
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
