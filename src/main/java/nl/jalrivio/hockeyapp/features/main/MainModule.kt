/*
 * Dagger module for the main screen. It supplies the initial tab id, exposes the notification
 * store, and pulls in ActivityModule and ArchitectureDelegateModule. Through Declarations it
 * declares injector subcomponents for each tab fragment and both dialog fragments, and it binds
 * MainActivity as BaseActivity, so bindings that ask for the base type receive this activity.
 */
package nl.jalrivio.hockeyapp.features.main

import android.content.Intent
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import javax.inject.Named
import nl.jalrivio.framework.base.architecture.view.activity.BaseActivity
import nl.jalrivio.framework.data.feature.notification.datasource.local.LocalNotificationStore
import nl.jalrivio.framework.di.ActivityModule
import nl.jalrivio.framework.di.scopes.PerFeature
import nl.jalrivio.hockeyapp.di.ArchitectureDelegateModule
import nl.jalrivio.hockeyapp.domain.feature.config.ConfigRepository
import nl.jalrivio.hockeyapp.features.club.ClubFragment
import nl.jalrivio.hockeyapp.features.club.ClubModule
import nl.jalrivio.hockeyapp.features.home.HomeFragment
import nl.jalrivio.hockeyapp.features.home.HomeModule
import nl.jalrivio.hockeyapp.features.more.MoreFragment
import nl.jalrivio.hockeyapp.features.more.MoreModule
import nl.jalrivio.hockeyapp.features.profile.ProfileFragment
import nl.jalrivio.hockeyapp.features.profile.ProfileModule
import nl.jalrivio.hockeyapp.features.teams.TeamsFragment
import nl.jalrivio.hockeyapp.features.teams.TeamsModule
import nl.jalrivio.hockeyapp.ui.alert.AlertDialogFragment
import nl.jalrivio.hockeyapp.ui.alert.AlertDialogModule
import nl.jalrivio.hockeyapp.ui.confirmation.ConfirmationDialogFragment
import nl.jalrivio.hockeyapp.ui.confirmation.ConfirmationDialogModule

/**
 * Including Declarations adds its abstract injector and binding methods to this module's graph,
 * while the outer class holds the concrete providers.
 */
@Module(
    includes = [
        ActivityModule::class,
        ArchitectureDelegateModule::class,
        MainModule.Declarations::class
    ]
)

class MainModule {

    /**
     * The intent's init_page extra wins when present; otherwise the configured first page is used.
     * For example, an intent with init_page set to some id yields that id, and an intent without
     * it yields getFirstPage(). The configured value is read in both cases.
     */
    @Provides
    @Named(INIT_PAGE)
    internal fun provideInitPage(intent: Intent, configRepository: ConfigRepository): Int {
        val firstPageIdConfig = configRepository.getFirstPage()
        return if (intent.hasExtra(INIT_PAGE)) intent.getIntExtra(INIT_PAGE, firstPageIdConfig) else firstPageIdConfig
    }

    @Provides
    internal fun provideLocalNotificationStore(localNotificationStore: LocalNotificationStore): LocalNotificationStore {
        return localNotificationStore
    }

    companion object {
        /**
         * Public, so callers can put this key on an intent; the FEATURE_* names are private scope
         * keys for the fragment injectors below.
         */
        const val INIT_PAGE = "init_page"
        private const val FEATURE_HOME_FRAGMENT = "home_fragment"
        private const val FEATURE_TEAMS_FRAGMENT = "teams_fragment"
        private const val FEATURE_CLUB_FRAGMENT = "club_fragment"
        private const val FEATURE_PROFILE_FRAGMENT = "profile_fragment"
        private const val FEATURE_MORE_FRAGMENT = "more_fragment"
    }

    /**
     * Each ContributesAndroidInjector method has Dagger generate a subcomponent for that fragment
     * type, built with the listed module as a child of this activity's graph. The tab fragments
     * each get a PerFeature scope with a distinct name, while the two dialogs have no scope.
     */
    @Module
    interface Declarations {

        // region fragments
        @PerFeature(FEATURE_HOME_FRAGMENT)
        @ContributesAndroidInjector(modules = [HomeModule::class])
        fun homeInjector(): HomeFragment

        @PerFeature(FEATURE_TEAMS_FRAGMENT)
        @ContributesAndroidInjector(modules = [TeamsModule::class])
        fun teamsInjector(): TeamsFragment

        @PerFeature(FEATURE_CLUB_FRAGMENT)
        @ContributesAndroidInjector(modules = [ClubModule::class])
        fun clubInjector(): ClubFragment

        @PerFeature(FEATURE_PROFILE_FRAGMENT)
        @ContributesAndroidInjector(modules = [ProfileModule::class])
        fun profileInjector(): ProfileFragment

        @PerFeature(FEATURE_MORE_FRAGMENT)
        @ContributesAndroidInjector(modules = [MoreModule::class])
        fun moreInjector(): MoreFragment
        // endregion

        // region dialogs
        @ContributesAndroidInjector(modules = [AlertDialogModule::class])
        fun alertDialogInjector(): AlertDialogFragment

        @ContributesAndroidInjector(modules = [ConfirmationDialogModule::class])
        fun confirmationDialogInjector(): ConfirmationDialogFragment
        // endregion

        @Binds
        fun bindBaseActivity(activity: MainActivity): BaseActivity
    }
}
