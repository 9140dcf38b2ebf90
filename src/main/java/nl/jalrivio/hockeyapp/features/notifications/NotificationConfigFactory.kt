/*
 * Builds `NotificationConfig` values from push data, using the same string keys on every path. A
 * `RemoteMessage` is first flattened into a Bundle. The Bundle, or the WorkManager `Data`, is then
 * read back through the private `create`, which resolves the topic to a
 * `HockeyNotificationChannel`. Only the `ClubNews` channel yields a config, whose open URI comes
 * from `ActionUrlFactory`.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.net.Uri
import android.os.Bundle
import androidx.work.Data
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.util.Locale
import javax.inject.Inject
import javax.inject.Named
import nl.jalrivio.framework.domain.feature.i18n.TranslationsRepository
import nl.jalrivio.hockeyapp.data.feature.notifications.ActionUrlFactory
import nl.jalrivio.hockeyapp.domain.feature.notification.HockeyNotificationChannel

class NotificationConfigFactory @Inject constructor(
    @Named("gson_serialize") private val gson: Gson,
    private val actionUrlFactory: ActionUrlFactory,
    private val translationsRepository: TranslationsRepository
) {

    /**
     * Missing fields get defaults: title "" and objectId "unspecified". The message is kept only
     * when it is non-blank. Example: data {topic: "clubnews", message: "  "} gives title "",
     * message null, objectId "unspecified".
     */
    fun fromRemoteMessageToBundle(remoteMessage: RemoteMessage?): Bundle {
        return Bundle().apply {
            putString("title", (remoteMessage?.data?.get("title") ?: DEFAULT_TITLE))
            putString("message", (remoteMessage?.data?.get("message")).takeIf { remoteMessage?.data != null && it != null && it.isNotBlank() })
            putString("topic", (remoteMessage?.data?.get("topic")))
            putString("objectId", (remoteMessage?.data?.get("objectId") ?: DEFAULT_OBJECT_ID))
            putString("additional_data", (remoteMessage?.data?.get("additional_data")))
        }
    }

    fun fromBundle(bundle: Bundle): NotificationConfig? {
        // The title falls back to "" when the key is absent, so `create` always gets a non-null
        // title.
        val title = bundle.getString(KEY_TITLE, null) ?: ""
        val message = bundle.getString(KEY_MESSAGE, null).takeIf { it != null && it.isNotBlank() }
        val topic = bundle.getString(KEY_TOPIC, null)
        val objectId = bundle.getString(KEY_OBJECT_ID, null) ?: DEFAULT_OBJECT_ID
        val additionalData = bundle.getString(KEY_ADDITIONAL_DATA, null)

        return create(title, message, topic, objectId, additionalData)
    }

    /**
     * Reads the same keys as `fromBundle`, here from WorkManager input data. The topic value is
     * used as the channel.
     */
    fun fromWorkerData(data: Data): NotificationConfig? {
        val title = data.getString(KEY_TITLE) ?: ""
        val message = data.getString(KEY_MESSAGE).takeIf { it != null && it.isNotBlank() }
        val channel = data.getString(KEY_TOPIC)
        val objectId = data.getString(KEY_OBJECT_ID) ?: DEFAULT_OBJECT_ID
        val additionalData = data.getString(KEY_ADDITIONAL_DATA)

        return create(title, message, channel, objectId, additionalData)
    }

    private fun create(
        title: String,
        message: String?,
        topic: String?,
        objectId: String,
        additionalData: String?
    ): NotificationConfig? {
        // The topic is matched to an enum name ignoring case, so "CLUBNEWS" and "clubnews" both
        // resolve to `ClubNews`.
        var notificationChannel: HockeyNotificationChannel? = null

        try {
            // A null topic (through !!) or one matching no constant, ignoring case, throws
            // here; the error is swallowed and the channel stays null.
            notificationChannel = HockeyNotificationChannel.values().first { it.name.equals(topic!!, ignoreCase = true) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var notificationConfig: NotificationConfig? = null

        // Any resolved channel other than `ClubNews` leaves the config null, and so does an
        // unresolved one.
        if (notificationChannel != null) {
            when (notificationChannel) {
                HockeyNotificationChannel.ClubNews -> {
                    notificationConfig = createNotificationNewsConfig(title, message, objectId, additionalData)
                }
            }
        }

        return notificationConfig
    }

    private fun createNotificationNewsConfig(
        title: String,
        message: String?,
        objectId: String,
        additionalData: String?
    ): NotificationConfig.NotificationNewsConfig {
        // The action URL is built from the lowercased channel name "clubnews" and the objectId,
        // then parsed into the URI that the notification opens.
        return NotificationConfig.NotificationNewsConfig(
            title,
            message,
            Uri.parse(actionUrlFactory.createActionUrl(HockeyNotificationChannel.ClubNews.name.toLowerCase(Locale.ROOT), objectId))
        )
    }

    /**
     * Returns null for null input, and for any Gson parse failure after printing the stack trace.
     */
    private inline fun <reified T> parseAdditionalData(additionalData: String?): T? {
        if (additionalData == null) return null
        return try {
            gson.fromJson(additionalData, T::class.java)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    companion object {
        private const val DEFAULT_TITLE = ""
        private const val DEFAULT_OBJECT_ID = "unspecified"

        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_TOPIC = "topic"
        private const val KEY_OBJECT_ID = "objectId"
        private const val KEY_ADDITIONAL_DATA = "additional_data"
    }
}
