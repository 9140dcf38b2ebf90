/*
 * Bootstraps the application process: it records itself for static context access, lazily builds
 * two Dagger graphs that share the framework component, and injects itself from both in onCreate.
 * The application graph takes the Kasse graph as a dependency, so requesting appComponent first
 * forces kasseComponent to be built. onCreate then turns on crash reporting, makes the application
 * graph the data-binding default, and sets up Flurry analytics and Timber logging.
 */
package nl.jalrivio.hockeyapp

import android.content.Context
import android.util.Log
import androidx.databinding.DataBindingUtil
import com.flurry.android.FlurryAgent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.android.DispatchingAndroidInjector
import nl.jalrivio.framework.LisaApp
import nl.jalrivio.framework.base.crashlytics.CrashReportingTree
import nl.jalrivio.framework.configuration.LisaConfiguration
import nl.jalrivio.hockeyapp.configuration.createKasseConfiguration
import nl.jalrivio.hockeyapp.configuration.createLisaConfiguration
import nl.jalrivio.hockeyapp.di.ApplicationComponent
import nl.jalrivio.hockeyapp.di.ApplicationComponentProvider
import nl.jalrivio.hockeyapp.di.DaggerApplicationComponent
import nl.jalrivio.kasse.di.DaggerKasseComponent
import nl.jalrivio.kasse.di.KasseComponent
import nl.jalrivio.kasse.di.KasseComponentProvider
import timber.log.Timber

open class App : LisaApp(), ApplicationComponentProvider, KasseComponentProvider {

    /**
     * Set during construction so that applicationContext() works before onCreate runs; calling it
     * before any App exists fails on the non-null assertion.
     */
    init {
        instance = this
    }

    /**
     * Application component
     */
    internal val appComponent: ApplicationComponent by lazy {
        // Built on first access; provideKasseComponent() forces the Kasse graph to be built first
        // so it can be passed in as a dependency.
        DaggerApplicationComponent
            .builder()
            .application(this)
            .kasseComponent(provideKasseComponent())
            .frameworkComponent(provideFrameworkComponent())
            .build()
    }

    /**
     * Kasse component
     */
    internal val kasseComponent: KasseComponent by lazy {
        DaggerKasseComponent
            .builder()
            .application(this)
            .configuration(createKasseConfiguration(this))
            .frameworkComponent(provideFrameworkComponent())
            .build()
    }


    override fun onCreate() {
        super.onCreate()
        // Crashlytics collection is turned on before injection so that failures while building the
        // graphs are also reported.
        initCrashlytics()
        provideKasseComponent().inject(this)
        provideApplicationComponent().inject(this)
        // Must run before any layout is inflated through data binding, because binding adapters
        // are then resolved from the application graph.
        DataBindingUtil.setDefaultComponent(appComponent)
        initFlurry()
        initTimber()
    }

    override fun provideApplicationComponent(): ApplicationComponent = appComponent

    override fun provideKasseComponent(): KasseComponent = kasseComponent

    override fun provideConfiguration(): LisaConfiguration = createLisaConfiguration()

    override fun androidInjector(): DispatchingAndroidInjector<Any> = dispatchingAndroidInjector

    private fun initFlurry() {
        // Flurry is started only when the key is non-blank; a blank key skips analytics setup
        // without raising an error.
        val accountBuilder = "FLURRY_API_KEY".takeIf { it.isNotBlank() }
        accountBuilder?.let { build ->
            FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(false)
                .withLogLevel(Log.VERBOSE)
                .withReportLocation(true)
                .build(this, build)
        }
    }

    /**
     * Open so that subclasses can plant a different Timber tree.
     */
    protected open fun initTimber() {
        Timber.plant(CrashReportingTree)
    }

    protected open fun initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    companion object {
        private var instance: App? = null

        fun applicationContext(): Context = instance!!.applicationContext
    }

}
