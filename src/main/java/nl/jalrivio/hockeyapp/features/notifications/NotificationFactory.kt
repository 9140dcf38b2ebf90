/*
 * Posts a system notification for a `NotificationConfig`. It uses the config's channel id and
 * group, takes text from the description, and sets a tap action. For news configs, tapping opens
 * the item's URI on top of `MainActivity` on the club tab.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import com.squareup.picasso.Picasso
import javax.inject.Inject
import nl.jalrivio.framework.data.feature.notification.datasource.system.getChannelId
import nl.jalrivio.framework.domain.feature.i18n.TranslationsRepository
import nl.jalrivio.hockeyapp.R
import nl.jalrivio.hockeyapp.features.main.MainActivity

class NotificationFactory @Inject constructor(
    private val context: Context,
    private val translationsRepository: TranslationsRepository,
    private val picasso: Picasso
) {

    fun showNotification(notificationConfig: NotificationConfig) {
        var mBuilder = NotificationCompat.Builder(context, notificationConfig.channel.getChannelId())
            .setContentTitle(notificationConfig.title)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentIntent(createPendingIntent(notificationConfig))
            .apply {
                // Each notification is grouped by channel name and also marked as that group's
                // summary.
                setAutoCancel(true)
                setGroup(notificationConfig.channel.name)
                setGroupSummary(true)
            }

        notificationConfig.description?.let {
            mBuilder.setContentText(it)
        }

        // A blank description is still set as content text by the `let` above, but it gets no
        // big-text style.
        if (!notificationConfig.description.isNullOrBlank()) {
            mBuilder.setContentText(notificationConfig.description)
            mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationConfig.description))
        }


        val notificationMgr = NotificationManagerCompat.from(context)
        // The id comes from uptime in milliseconds cast to Int, so successive notifications
        // usually get different ids and do not replace one another.
        notificationMgr.notify(SystemClock.uptimeMillis().toInt(), mBuilder.build())
    }

    private fun createPendingIntent(notificationConfig: NotificationConfig): PendingIntent? {
        // Only news configs get a tap action; for others the content intent is null.
        return when (notificationConfig) {
            is NotificationConfig.NotificationNewsConfig -> createNewsDetailsIntent(notificationConfig.openDataUri)
            else -> null
        }
    }

    private fun createNewsDetailsIntent(openDataUri: Uri): PendingIntent? {
        // `MainActivity` is told to open on the club tab. The VIEW intent for the news URI is
        // placed above it, so pressing back from the item returns to that tab.
        val mainActivityResultIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("init_page", R.id.action_club)
        }

        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(context).apply {
            addParentStack(MainActivity::class.java)
            addNextIntent(mainActivityResultIntent)
            addNextIntent(Intent(Intent.ACTION_VIEW, openDataUri))
        }

        // `FLAG_IMMUTABLE` exists only from API 23, so older versions pass `FLAG_UPDATE_CURRENT`
        // alone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stackBuilder.getPendingIntent(NEWS_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            stackBuilder.getPendingIntent(NEWS_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    private fun createDefaultIntent(openDataUri: Uri): PendingIntent? {
        // Opens the URI directly with a VIEW intent, with no back stack.
        return PendingIntent.getActivity(context, REMINDER_REQUEST_CODE, Intent(Intent.ACTION_VIEW, openDataUri), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun downloadPhoto(imageUrl: String?): Bitmap? {
        if (imageUrl == null) return null
        return try {
            // Picasso's `get()` loads synchronously. Any failure, or a null URL, gives null.
            picasso.load(imageUrl).get()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    companion object {
        private const val NEWS_REQUEST_CODE = 18
        private const val REMINDER_REQUEST_CODE = 20
    }
}
