/*
 * Drives the main screen from one view model: bottom navigation, deeplinks, update prompts and
 * notification setup. Menu item ids map to new fragment instances and to tags of the form
 * "navigation_fragment_<id>". Those tags are published through currentFragmentTag and parsed back
 * to ids for analytics names. Lifecycle callbacks on the observed owner create notification
 * channels on create. On resume they check for forced or optional updates and re-register push
 * when the enabled channels change. On destroy they dispose the calendar sync. Every dialog and
 * activity start goes through getNavigator().
 */
package nl.jalrivio.hockeyapp.features.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.Lifecycle.Event.ON_CREATE
import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.work.WorkManager
import nl.jalrivio.framework.base.architecture.view.fragment.ViewModelFragment
import nl.jalrivio.framework.base.architecture.viewmodel.getNavigator
import nl.jalrivio.framework.base.architecture.viewmodel.getTranslationsRepository
import nl.jalrivio.framework.base.extensions.checkParameter
import nl.jalrivio.framework.domain.base.execute
import nl.jalrivio.framework.domain.feature.notification.NotificationChannelContract
import nl.jalrivio.framework.domain.feature.notification.NotificationRepository
import nl.jalrivio.hockeyapp.App
import nl.jalrivio.hockeyapp.R
import nl.jalrivio.hockeyapp.base.architecture.BaseViewModel
import nl.jalrivio.hockeyapp.base.architecture.ViewModelContext
import nl.jalrivio.hockeyapp.base.architecture_delegate.flurry.FlurryViewModelDelegate
import nl.jalrivio.hockeyapp.domain.feature.calendar.synchronize.SyncCalendarUseCase
import nl.jalrivio.hockeyapp.domain.feature.config.ConfigRepository
import nl.jalrivio.hockeyapp.domain.feature.session.usecase.SessionManager
import nl.jalrivio.hockeyapp.features.club.ClubFragment
import nl.jalrivio.hockeyapp.features.home.HomeFragment
import nl.jalrivio.hockeyapp.features.login.LoginMainActivity
import nl.jalrivio.hockeyapp.features.more.MoreFragment
import nl.jalrivio.hockeyapp.features.notifications.getAvailableNotificationChannels
import nl.jalrivio.hockeyapp.features.notifications.triggerRegisterPushWorker
import nl.jalrivio.hockeyapp.features.onboarding.club.SelectClubActivity
import nl.jalrivio.hockeyapp.features.profile.ProfileFragment
import nl.jalrivio.hockeyapp.features.teams.TeamsFragment
import nl.jalrivio.hockeyapp.ui.alert.AlertDialogFragment
import nl.jalrivio.hockeyapp.ui.confirmation.ConfirmationDialogFragment
import nl.jalrivio.kasse.feature.deeplink.KasseDeeplinkHandler
import unnamed.safeLet
import javax.inject.Inject
import javax.inject.Named

/**
 * Deeplink routing reads isGenericApp from viewModelContext, while forced-update handling reads
 * the injected isGenericApp flag.
 */
class MainViewModel @Inject constructor(
    app: App,
    viewModelContext: ViewModelContext,
    @Named("package_name") private val packageName: String,
    @Named("init_page") val initPage: Int,
    @Named("version_name") private val versionName: String,
    @Named("is_generic_app") private val isGenericApp: Boolean,
    private val syncCalendarUseCase: SyncCalendarUseCase,
    private val sessionManager: SessionManager,
    private val kasseDeeplinkHandler: KasseDeeplinkHandler,
    private val notificationRepository: NotificationRepository,
    private val configRepository: ConfigRepository) : BaseViewModel(app, viewModelContext) {

    /**
     * Screen most recently passed to startLogFlurry; it is ended before the next one starts and is
     * never reset to null here.
     */
    private var currentScreenName: String? = null
    /**
     * Snapshot of enabled channels taken at construction and refreshed only by onResume when it
     * differs.
     */
    private var previousEnabledNotificationChannels: List<NotificationChannelContract> =
        notificationRepository.getEnabledChannels()

    // Activity methods

    fun hasEnabledNotifications(): String? = sessionManager.hasEnabledNotifications()

    /**
     * Writes the same "YES" value that the push reminder's confirm button writes; its cancel
     * button writes "NO".
     */
    fun setEnabledNotifications() = sessionManager.setNotificationSetting("YES")

    /**
     * Both setters assign value directly, so LiveData requires them to be called on the main
     * thread.
     */
    val currentFragmentTag = MutableLiveData<String>()
    fun setCurrentFragmentTag(currentFragmentTag: String) {
        this.currentFragmentTag.value = currentFragmentTag
    }

    fun setCurrentFragmentTag(menuItemId: Int) {
        currentFragmentTag.value = getTagForMenuItem(menuItemId)
    }

    /**
     * Each call builds a new fragment, and any id not listed falls back to a new HomeFragment.
     */
    fun getMainFragmentForMenuItem(menuItemId: Int): ViewModelFragment<*, *> = when (menuItemId) {
        R.id.action_home -> HomeFragment()
        R.id.action_teams -> TeamsFragment()
        R.id.action_club -> ClubFragment()
        R.id.action_profile -> ProfileFragment()
        R.id.action_more -> MoreFragment()
        else -> HomeFragment()
    }

    /*
    * Flurry
    * */
    override fun startLogFlurry(screenName: String, params: MutableMap<String, String>) {
        // The previous screen is ended with the new screen's params, so at most one screen is open
        // in Flurry at a time.
        this.currentScreenName?.let { endLogFlurry(it, params) }
        this.currentScreenName = screenName

        // Uses the first FlurryViewModelDelegate in the delegates; if there is none, error throws
        // IllegalStateException.
        viewModelContext
            .delegates
            .filterIsInstance<FlurryViewModelDelegate>()
            .firstOrNull()?.startLogFlurry(screenName, params)
            ?: error(String.format("Missing %s delegate implementation", FlurryViewModelDelegate::class.java.name))
    }

    override fun endLogFlurry(screenName: String, params: MutableMap<String, String>) {
        viewModelContext
            .delegates
            .filterIsInstance<FlurryViewModelDelegate>()
            .firstOrNull()?.endLogFlurry(screenName, params)
            ?: error(String.format("Missing %s delegate implementation", FlurryViewModelDelegate::class.java.name))
    }
    /*
    * Flurry end
    * */

    fun getTagForMenuItem(menuItemId: Int): String = "navigation_fragment_" + menuItemId

    /**
     * Inverse of getTagForMenuItem, e.g. "navigation_fragment_42" gives 42; a tag whose remainder
     * is not an integer throws NumberFormatException.
     */
    fun getMenuItemForTag(tag: String): Int {
        val menuItemIdAsString: String = tag.replace("navigation_fragment_", "")
        return Integer.valueOf(menuItemIdAsString)
    }

    /**
     * Teams and Club, or any other id, map to null, meaning no analytics screen name.
     */
    fun getAnalyticsScreenNameForTag(tag: String): String? {
        return when (getMenuItemForTag(tag)) {
            R.id.action_profile -> "profile_main"
            R.id.action_home -> "dashboard"
            R.id.action_more -> "more"
            else -> null
        }
    }

    fun getMenuTranslation(title: String): String {
        return getTranslationsRepository().getString(title)
    }

    /**
     * With an open session, an orders payment link shows a result dialog, otherwise the Kasse
     * handler is tried, and any other URI is ignored. Without a session, the login or club
     * selection screen is started instead.
     */
    fun handleDeeplink(uri: Uri, context: Context) {
        if (sessionManager.hasOpenSession()) {
            when {
                uri.isPaymentDeeplink() -> handlePaymentDeeplink(uri)
                kasseDeeplinkHandler.isKassePaymentDeeplink(uri) ->
                    kasseDeeplinkHandler.handlePaymentDeeplink(uri, context)
            }
        } else {
            when (viewModelContext.isGenericApp) {
                false -> getNavigator().start(LoginMainActivity.Factory.create(), LoginMainActivity::class.java)
                else -> getNavigator().start(SelectClubActivity.Factory.create(), SelectClubActivity::class.java)
            }
            // The current screen is stopped only after the replacement has been started.
            getNavigator().stop()
        }
    }

    private fun handlePaymentDeeplink(uri: Uri) {
        // The success texts are used only when this parameter check passes; in every other case
        // the failure title, body and button are shown.
        val success = uri.checkParameter("payment-succesful", "true")

        val dialog = AlertDialogFragment.create(
            if (success) {
                getTranslationsRepository().getString("paymentSuccessTitle")
            } else {
                getTranslationsRepository().getString("paymentFailureTitle")
            },
            if (success) {
                getTranslationsRepository().getString("paymentSuccessBody")
            } else {
                getTranslationsRepository().getString("paymentFailureBody")
            },
            if (success) {
                getTranslationsRepository().getString("paymentSuccessButton")
            } else {
                getTranslationsRepository().getString("paymentFailureButton")
            }
        )

        getNavigator().showDialog(dialog)
    }

    /**
     * This is checked before the Kasse handler, so a URI matching both is treated as an orders
     * payment.
     */
    private fun Uri.isPaymentDeeplink() =
        checkParameter("source", "orders")

    /**
     * Runs once the view model is added as an observer of a lifecycle reaching ON_CREATE.
     */
    @OnLifecycleEvent(ON_CREATE)
    private fun onCreate() {
        createNotificationChannels()
        initNotificationHandler()
    }

    /**
     * Runs on every resume alongside onResume. A forced LisaX update takes precedence, and the
     * optional alert is only considered when no update is forced.
     */
    @OnLifecycleEvent(ON_RESUME)
    private fun checkLatestVersion() {
        if (shouldHandleLisaXUpdateForced()) {
            handleLisaXUpdateForced(configRepository.getLisaXPlayStoreUrl(sessionManager.session.clubFederationCode))
        } else {
            safeLet(configRepository.latestVersion, configRepository.playStoreUrl) { latestVersionName, playStoreUrl ->
                if (shouldShowUpdateAlert(latestVersionName)) showUpdateAlert(playStoreUrl)
            }
        }
    }

    private fun shouldHandleLisaXUpdateForced() =
        configRepository.isLisaXUpdateForced(sessionManager.session.clubFederationCode)

    private fun shouldShowUpdateAlert(latestVersionName: String): Boolean {
        return try {
            // Both names are compared part by part as integers, e.g. "2.10" > "2.9" shows the
            // alert. A part that is not an integer throws and suppresses the alert.
            val latestParts = latestVersionName.split(".").map { it.toInt() }
            val currentParts = versionName.split(".").map { it.toInt() }
            // The shorter list is padded with zeros, so "2.1" against "2.1.0" shows nothing, while
            // latest "3.0" against current "2.9.9" stops at 3 > 2 and returns true.
            for (i in 0 until maxOf(latestParts.size, currentParts.size)) {
                val latestPart = latestParts.getOrElse(i) { 0 }
                val currentPart = currentParts.getOrElse(i) { 0 }
                if (latestPart != currentPart) return latestPart > currentPart
            }
            // All parts are equal, or the current version is newer, so no alert is shown.
            false
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The alert cannot be cancelled: the button opens the store URL, and dismissing it calls
     * stopAffinity on the navigator.
     */
    private fun showUpdateAlert(playStoreUrl: String) {
        getNavigator().showDialog(
            AlertDialogFragment.create(
                header = getTranslationsRepository().getString("newVersionAvailableHeader"),
                message = getTranslationsRepository().getString("newVersionAvailableDescription"),
                buttonText = getTranslationsRepository().getString("newVersionAvailableConfirmButton"),
                buttonCallback = {
                    getNavigator().startForAction(Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(playStoreUrl)
                    })
                },
                dismissCallback = {
                    getNavigator().stopAffinity()
                }).apply { isCancelable = false }
        )
    }

    /**
     * Only an initial item other than Home triggers a sync here.
     */
    fun syncCalendarIfInitialIsNotHome(menuItemId: Int) {
        if (menuItemId != R.id.action_home) syncCalendar()
    }

    private fun syncCalendar() {
        // Failures of the sync are reported through dataResponseErrorState.
        syncCalendarUseCase execute SyncCalendarObserver(state = dataResponseErrorState)
    }

    /**
     * Generic apps log out immediately; others show an alert whose dismissal also logs out.
     */
    private fun handleLisaXUpdateForced(playStoreUrl: String) {
        when (isGenericApp) {
            true -> logout()
            false -> showLisaXUpdateAlert(playStoreUrl)
        }
    }

    private fun showLisaXUpdateAlert(playStoreUrl: String) {
        getNavigator().showDialog(
            AlertDialogFragment.create(
                header = getTranslationsRepository().getString("newVersionAvailableHeader"),
                message = getTranslationsRepository().getString("newVersionAvailableDescription"),
                buttonText = getTranslationsRepository().getString("newVersionAvailableConfirmButton"),
                buttonCallback = {
                    getNavigator().startForAction(Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(playStoreUrl)
                    })
                },
                dismissCallback = {
                    logout()
                }).apply { isCancelable = false }
        )
    }

    /**
     * Dismissing without either button writes nothing, so hasEnabledNotifications keeps its
     * previous value.
     */
    fun showEnablePushReminder() {
        getNavigator().showDialog(ConfirmationDialogFragment.create(
            confirmButtonText = "Ik geef toestemming",
            cancelButtonText = "Geen toestemming",
            message = "Zo mis je niks! Deze berichten kunnen bestaan uit meldingen, geluiden en symboolbadges",
            header = "Deze app wil je berichten sturen",
            cancelable = true,
            confirmCallback = {
                sessionManager.setNotificationSetting("YES")
                navigateToSystemNotificationSettings()
            },
            cancelCallback = { sessionManager.setNotificationSetting("NO") },
            dismissCallback = {}
        ))
    }

    /**
     * The settings screen opened is the one for the injected package name.
     */
    private fun navigateToSystemNotificationSettings() {
        getNavigator().startForAction(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            })
    }

    @OnLifecycleEvent(ON_DESTROY)
    private fun onDestroy() = syncCalendarUseCase.dispose()

    /**
     * Guarded by isNotificationsInitDone, which nothing in this class sets, so each call repeats
     * the setup until that flag changes elsewhere.
     */
    fun initNotificationsRegistration() {
        if (!sessionManager.isNotificationsInitDone()) {
            createNotificationChannels()
            initNotificationHandler()
            triggerRegisterPushWorker(WorkManager.getInstance(getApplication()))
        }
    }

    private fun createNotificationChannels() {
        // A channel is created only if it appears in the available list for the current Kasse
        // setting, and that list is rebuilt for each channel checked.
        notificationRepository.createChannelsWhere { channel ->
            getAvailableNotificationChannels(
                configRepository.isKasseEnabled()
            ).contains(channel)
        }
    }

    /**
     * Empty body, called from both onCreate and initNotificationsRegistration.
     */
    private fun initNotificationHandler() {}

    fun updateNotifications() = triggerRegisterPushWorker(WorkManager.getInstance(getApplication()))

    @OnLifecycleEvent(ON_RESUME)
    private fun onResume() {
        val newEnabledChannels = notificationRepository.getEnabledChannels()
        // List equality compares elements in order, so any added, removed or reordered channel
        // re-runs the push registration worker once and updates the snapshot.
        if (previousEnabledNotificationChannels != newEnabledChannels) {
            previousEnabledNotificationChannels = newEnabledChannels
            updateNotifications()
        }
    }
}
