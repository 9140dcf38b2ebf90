/*
 * Dagger module for the "more" screen that pulls in the fragment and architecture-delegate
 * bindings and exposes `MoreFragment` as its `BaseFragment`.
 */
package nl.jalrivio.hockeyapp.features.more

import dagger.Binds
import dagger.Module
import nl.jalrivio.framework.base.architecture.view.fragment.BaseFragment
import nl.jalrivio.framework.di.FragmentModule
import nl.jalrivio.hockeyapp.di.ArchitectureDelegateModule

@Module(
    includes = [
        FragmentModule::class,
        ArchitectureDelegateModule::class
    ]
)
abstract class MoreModule {
    @Binds
    internal abstract fun bindBaseFragment(fragment: MoreFragment): BaseFragment
}
