/*
 * Follows the greeting texts from fetch to screen. App start stores six texts, a title and a
 * summary for each of the morning, noon and night slots. The started NotificationHandlerService
 * schedules the alarms. An AlarmReceiver broadcast for a slot posts a notification with that
 * slot's stored texts, and tapping it opens the main screen. The tests wait for the fetched texts
 * before using them, and restore the server setting after pointing it offline.
 */
package top.videostatus.notify

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import top.videostatus.AppTest
import top.videostatus.app.R
import top.videostatus.app.VidStatusActivity
import top.videostatus.app.notification.AlarmReceiver
import top.videostatus.app.notification.NotificationHandlerService
import top.videostatus.common.utils.SpUtil
import top.videostatus.status.ui.video.VideoRecommendFragment
import top.videostatus.status.util.SpConstants

/** Daily notifications with the greeting texts the app fetches at start from the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppTest() {

    companion object {
        /**
         * The six preference keys in the same order as the expected text list: title then summary
         * for morning, noon and night.
         */
        private val KEYS = listOf(
            SpConstants.SP_KEY_MORNING_NOTIFICATION_TITLE, SpConstants.SP_KEY_MORNING_NOTIFICATION_SUMMARY,
            SpConstants.SP_KEY_NOON_NOTIFICATION_TITLE, SpConstants.SP_KEY_NOON_NOTIFICATION_SUMMARY,
            SpConstants.SP_KEY_NIGHT_NOTIFICATION_TITLE, SpConstants.SP_KEY_NIGHT_NOTIFICATION_SUMMARY)
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Reads each key with an empty default, so an empty string marks a text that is not stored
     * yet.
     */
    private fun stored() = KEYS.map { SpUtil.getStringValue(app, SpConstants.SP_NAME_STATUS, it, "") }

    @Test
    fun startStoresTheGreetingTextsAndAFailedFetchKeepsThem() {
        // waitFor repeats until the block gives non-null, here until no key is empty.
        val texts = waitFor { stored().takeIf { "" !in it } }
        assertEquals(listOf("Good morning!", "Start your day with a fresh status.", "Lunch break?",
            "New statuses are waiting for you.", "Good night!", "Share a calm status before you sleep."), texts)

        // The next start, with the server failing, keeps them.
        System.setProperty("videostatus.server", server.url() + "offline/")
        // From here on, work scheduled on RxJava's io scheduler runs on the calling thread. The
        // failed fetch started by onCreate has therefore ended before the texts are compared.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            app.onCreate()
            idle()
        } finally {
            // Restored in finally, so later tests reach the server even if the restart throws.
            System.setProperty("videostatus.server", server.url())
        }
        assertEquals(texts, stored())
    }

    @Test
    fun startSchedulesAlarmsThatShowTheStoredTextsAsANotification() {
        waitFor { stored().takeIf { "" !in it } }
        // App start must have started NotificationHandlerService, and its intent is used to build
        // the service here.
        val service = shadowOf(app).nextStartedService
        assertEquals(NotificationHandlerService::class.java.name, service.component!!.className)
        Robolectric.buildService(NotificationHandlerService::class.java, service).create().startCommand(0, 1)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Slot 1 is the morning alarm, as the morning texts in the notification show.
        alarms.fireAlarm(alarms.scheduledAlarms.single {
            shadowOf(it.operation).savedIntent.getIntExtra("extra_param_1", 0) == 1 })
        idle()

        val notification = notifications.single()
        assertEquals("Good morning!", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Start your day with a fresh status.", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.mipmap.ic_launcher, notification.smallIcon.resId)
        assertNotNull(notification.getLargeIcon())
        // when is set at posting time, so it lies within one minute before this check.
        assertTrue(System.currentTimeMillis() - notification.`when` in 0..60_000)
        // The notification's channel must be registered with the manager under its id.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId))
    }

    @Test
    fun tappingTheNotificationOpensTheMainScreenWhoseVideoPageGetsTheEnterMode() {
        // Sends slot 2 straight to AlarmReceiver, without scheduling any alarm.
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java).putExtra("extra_param_1", 2))
        idle()
        notifications.single().contentIntent.send()
        val intent = shadowOf(app).nextStartedActivity
        // resolveActivity maps the tap's intent to the activity class that would open.
        val target = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name
        assertEquals(VidStatusActivity::class.java.name, target)

        // The statuses page watches the WhatsApp folder, which Robolectric's FileObserver needs to exist.
        val sdcard = File("sdcard").takeUnless { it.exists() }
        File("sdcard/WhatsApp/Media/.Statuses").mkdirs()
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent).setup().get() as FragmentActivity
        // Gives the window a 1080 by 1920 size and lays it out before the fragments are searched.
        main.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val page = waitFor { main.supportFragmentManager.fragments.filterIsInstance<VideoRecommendFragment>().firstOrNull() }
        // The private field shouldAutoPlay is read by reflection. It must be true for the page
        // opened from the notification.
        assertTrue(VideoRecommendFragment::class.java.getDeclaredField("shouldAutoPlay")
            .apply { isAccessible = true }.getBoolean(page))
        sdcard?.deleteRecursively()
    }
}
