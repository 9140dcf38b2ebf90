/*
 * Receives push messages and turns them into system notifications. On the first message it fetches
 * its three collaborators from the application's components. The message then becomes a Bundle,
 * the Bundle becomes a `NotificationConfig`, and the notification is shown only when the user has
 * enabled its channel. A new push token starts a registration worker instead of handling the token
 * in this class.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.content.Context
import android.os.Bundle
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import nl.jalrivio.framework.domain.feature.notification.NotificationRepository
import nl.jalrivio.hockeyapp.App
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private lateinit var notificationConfigFactory: NotificationConfigFactory
    private lateinit var notificationRepository: NotificationRepository
    private lateinit var notificationFactory: NotificationFactory

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        val workManager = WorkManager.getInstance(this)
        // The token itself is not passed on; only the worker is started.
        workManager.triggerRegisterPushWorker()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // These three calls must run before the fields are read below. Reading a `lateinit` field
        // that was never set throws `UninitializedPropertyAccessException`.
        createNotificationConfigFactory(applicationContext)
        createNotificationFactory(applicationContext)
        createNotificationRepository(applicationContext)
        val notificationImageBundle: Bundle = notificationConfigFactory.fromRemoteMessageToBundle(remoteMessage)
        // A null config, for a missing or unknown topic, skips both the log line and the
        // notification.
        notificationConfigFactory.fromBundle(notificationImageBundle)?.let { notificationConfig ->
            Timber.d("Remote notification received message: %s", notificationConfig.title)
            if (notificationRepository.isChannelEnabled(notificationConfig.channel)) {
                notificationFactory.showNotification(notificationConfig)
            }
        }
    }

    private fun createNotificationConfigFactory(context: Context) {
        if (::notificationConfigFactory.isInitialized.not()) {
            // The application context is cast to `App`, so this throws if the application class is
            // anything else.
            notificationConfigFactory = (context.applicationContext as App).appComponent.notificationComponent.notificationConfigFactory
        }
    }

    private fun createNotificationFactory(context: Context) {
        if (::notificationFactory.isInitialized.not()) {
            notificationFactory = (context.applicationContext as App).appComponent.notificationComponent.notificationFactory
        }
    }

    private fun createNotificationRepository(context: Context) {
        if (::notificationRepository.isInitialized.not()) {
            notificationRepository = (context.applicationContext as App).provideFrameworkComponent().notificationRepository()
        }
    }
}
