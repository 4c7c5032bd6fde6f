/*
 * Posts a NotificationBean as a system notification. On Android O and later it first makes sure a
 * default-importance channel exists, then builds the notification with NotificationCompat and
 * shows it under the bean's msgId.
 */
package top.videostatus.common.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import top.videostatus.common.base.NotificationBean

object NotificationUtil {
    private const val CHANNEL_ID = "status_notification"
    private const val CHANNEL_NAME = "Status"

    @JvmStatic
    fun sendNotification(context: Context, pendingIntent: PendingIntent, bean: NotificationBean) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating a channel with an id that already
        // exists does not add a second channel, so this can run on every send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(bean.title)
            .setContentText(bean.summary)
            .setSmallIcon(bean.smallIconId)
            .setLargeIcon(bean.bigIcon)
            .setWhen(bean.displayTime)
            .setShowWhen(true)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // msgId is the notification id, so a later bean with the same msgId replaces the earlier
        // notification instead of adding one.
        manager.notify(bean.msgId, notification)
    }
}
