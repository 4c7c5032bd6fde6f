/*
 * On each start, registers three repeating daily wake-up alarms that broadcast slots 1, 2 and 3 to
 * AlarmReceiver, plus a 30-minute periodic job run by NotificationService. Both scheduling steps
 * run on every onStartCommand. Because the request codes and the job ID stay the same, each run
 * replaces the earlier registrations. The alarms deliver a chosen slot, while the job broadcasts
 * without one, so the receiver decides from the clock.
 */
package top.videostatus.app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import java.util.Calendar
import java.util.Date
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.LogUtil

class NotificationHandlerService : Service() {
    /**
     * Today's local midnight in whole milliseconds, to which the three slot offsets below are
     * added.
     */
    fun getDayStartMillis():Long{
        val calendar:Calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY,0)
        calendar.set(Calendar.MINUTE,0)
        calendar.set(Calendar.SECOND,0)
        return (calendar.timeInMillis/1000)*1000
    }

    fun scheduleDailyAlarms() {
        val dayStartMillis = getDayStartMillis()
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // 创建 PendingIntent 来触发广播
        val pendingIntent1 = Intent(this, AlarmReceiver::class.java).let { intent ->
            intent.putExtra(Constants.EXTRA_PARAM_1, 1)
            PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val pendingIntent2 = Intent(this, AlarmReceiver::class.java).let { intent ->
            intent.putExtra(Constants.EXTRA_PARAM_1, 2)
            PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val pendingIntent3 = Intent(this, AlarmReceiver::class.java).let { intent ->
            intent.putExtra(Constants.EXTRA_PARAM_1, 3)
            PendingIntent.getBroadcast(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // 设置广播的触发时间为每天早晨8:30, 中午13:30, 晚上22:30
        var morningTime:Long = dayStartMillis + 30600000L
        var afternoonTime:Long = dayStartMillis + 48600000L
        var nightTime:Long = dayStartMillis + 81000000L
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "prepareNextNotification " + (dayStartMillis + 3.06E7f))
        }
        // Any slot whose time today has already passed moves to tomorrow, since setRepeating with
        // a past start would fire at once. At 15:00, morning (8:30) and afternoon (13:30) move a
        // day ahead while night stays at 22:30 today. Before 8:30 nothing moves.
        if(System.currentTimeMillis() >= morningTime){
            if (System.currentTimeMillis() < afternoonTime) {
                morningTime += AlarmManager.INTERVAL_DAY
            }else if (System.currentTimeMillis() < nightTime) {
                morningTime += AlarmManager.INTERVAL_DAY
                afternoonTime += AlarmManager.INTERVAL_DAY
            }else{
                morningTime += AlarmManager.INTERVAL_DAY
                afternoonTime += AlarmManager.INTERVAL_DAY
                nightTime += AlarmManager.INTERVAL_DAY
            }
        }

        // 创建重复的闹钟
        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            morningTime,
            AlarmManager.INTERVAL_DAY,
            pendingIntent1
        )

        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            afternoonTime,
            AlarmManager.INTERVAL_DAY,
            pendingIntent2
        )

        alarmManager.setRepeating(
            AlarmManager.RTC_WAKEUP,
            nightTime,
            AlarmManager.INTERVAL_DAY,
            pendingIntent3
        )
    }

    fun scheduleJob() {
        // JobScheduler exists only from Lollipop, so older devices get only the alarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val jobScheduler: JobScheduler =
                this.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val serviceComponent =
                ComponentName(this, NotificationService::class.java) //启动一个组件
            val builder = JobInfo.Builder(1, serviceComponent) //参数1表示唯一ID,系统以此来标记作业
            // The flex overload of setPeriodic needs Android N. With it, the job may run in the
            // last 5 minutes of each 30-minute period.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPeriodic(
                    30 * 60 * 1000,
                    5 * 60 * 1000
                )  //每1800000ms=30分钟, 弹性时间300000ms=5分钟
            } else {
                builder.setPeriodic(30 * 60 * 1000)  //每1800000ms=30分钟
            }
            builder.setPersisted(false) //设置设备重启后，是否重新执行任务
            builder.setRequiresCharging(false) //设置是否插入电源
            val jobInfo = builder.build()
            jobScheduler.cancel(1) //取消旧任务后重新安排
            jobScheduler.schedule(jobInfo)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scheduleDailyAlarms()
        scheduleJob()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
