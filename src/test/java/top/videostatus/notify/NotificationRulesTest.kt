/*
 * Pins the times of day at which the daily notifications are scheduled and shown. Each case first
 * calls at, which sets a default time zone so that the local time reads the wanted clock value. It
 * then drives one of two services. NotificationHandlerService schedules AlarmManager alarms and
 * one periodic JobScheduler job. NotificationService posts a notification when its job starts near
 * a slot. The zone is restored after each test, and the server setting points at an offline path
 * for the whole class.
 */
package top.videostatus.notify

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import top.videostatus.AppTest
import top.videostatus.app.notification.NotificationHandlerService
import top.videostatus.app.notification.NotificationService
import java.util.SimpleTimeZone
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * The time rules of the daily notifications. The code reads the real clock, so the local time of day is set
 * by moving the default time zone. The server answers nothing here: the default texts show.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest : AppTest() {

    companion object {
        /**
         * Runs once before any test of the class, so every app start inside these tests already
         * sees the offline path.
         */
        @BeforeClass
        @JvmStatic
        fun serverAnswersNothing() {
            System.setProperty("videostatus.server", server.url() + "offline/")
        }
    }

    /**
     * Captured when the instance is created, before any test moves the zone, so restoreZone can
     * put it back.
     */
    private val zone = TimeZone.getDefault()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Sets the default zone so that the local time now reads time. offset is the target time of
     * day minus the current UTC millis, folded into the range 0 to one day. Above half a day it is
     * shifted negative, which keeps it within plus or minus 12 hours. Example at 10:00 UTC asking
     * for 07:00: -3 h folds to 21 h, and 21 - 24 gives -3 h.
     */
    private fun at(time: String) {
        val (hour, minute) = time.split(":").map { it.toLong() }
        val day = 24 * 3600_000L
        val offset = Math.floorMod(hour * 3600_000L + minute * 60_000L - System.currentTimeMillis(), day)
        TimeZone.setDefault(SimpleTimeZone((if (offset > day / 2) offset - day else offset).toInt(), "at $time"))
    }

    @Test
    fun serviceSchedulesTheNextOfEachSlotAndThePeriodicJob() {
        // The service is built from the intent that the app started at launch.
        val service = Robolectric.buildService(NotificationHandlerService::class.java, shadowOf(app).nextStartedService).create()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Minutes from now to the 08:30, 13:30 and 22:30 alarms: slots already passed move to tomorrow.
        for ((time, minutes) in listOf("07:00" to listOf(90, 390, 930), "10:00" to listOf(1350, 210, 750),
                "15:00" to listOf(1050, 1350, 450), "23:00" to listOf(570, 870, 1410))) {
            // At 10:00 the 08:30 slot has already passed, so its alarm lands tomorrow, 22 h 30 min
            // ahead, which is 1350 minutes.
            at(time)
            service.startCommand(0, 1)
            val now = System.currentTimeMillis()
            // Sorting by the slot number in extra_param_1 lines the alarms up with the 08:30,
            // 13:30 and 22:30 columns in that order.
            val scheduled = alarms.scheduledAlarms.sortedBy { shadowOf(it.operation).savedIntent.getIntExtra("extra_param_1", 0) }
            assertEquals(time, minutes, scheduled.map { ((it.triggerAtTime - now) / 60_000.0).roundToInt() })
            // Every alarm wakes the device and repeats once a day.
            assertEquals(listOf(AlarmManager.RTC_WAKEUP to AlarmManager.INTERVAL_DAY), scheduled.map { it.type to it.interval }.distinct())
        }
        // Repeated starts leave exactly one pending job. It has id 1, runs every 30 minutes with 5
        // minutes of flex, and is not persisted across reboots.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(listOf(1L, 1_800_000L, 300_000L), listOf(job.id.toLong(), job.intervalMillis, job.flexMillis))
        assertEquals(NotificationService::class.java.name, job.service.className)
        assertFalse(job.isPersisted)
    }

    @Test
    fun jobBroadcastNotifiesOnlyWithinFifteenMinutesOfASlot() {
        val manager = app.getSystemService(NotificationManager::class.java)
        val job = Robolectric.buildService(NotificationService::class.java).create().get()
        // 08:16 and 08:44 lie 14 minutes from the 08:30 slot and notify. 08:14 and 08:46 lie 16
        // minutes away and do not. 12:00 is near no slot.
        for ((time, title) in listOf("08:14" to null, "08:16" to "Good Morning, Injoyer", "08:44" to "Good Morning, Injoyer",
                "08:46" to null, "12:00" to null, "13:20" to "Are you bored, Injoyer?", "22:44" to "Good Evening, Injoyer?")) {
            // Cleared first, so each case sees only what its own job start posted.
            manager.cancelAll()
            at(time)
            // The check comes after idle, so a notification posted after onStartJob returns still
            // counts.
            assertFalse(job.onStartJob(null))
            idle()
            // singleOrNull gives null when nothing was posted. The time string serves as the
            // assertion message.
            assertEquals(time, title, shadowOf(manager).allNotifications.singleOrNull()?.extras?.getString(Notification.EXTRA_TITLE))
        }
    }
}
