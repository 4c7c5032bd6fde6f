/*
 * Runs as the periodic job set by NotificationHandlerService. Each run sends AlarmReceiver a
 * broadcast with no slot extra, so the receiver picks a notification by time of day.
 */
package top.videostatus.app.notification

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.util.Log
import top.videostatus.common.utils.LogUtil

@SuppressLint("NewApi")
class NotificationService : JobService(){

    override fun onStartJob(params: JobParameters?): Boolean {
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "NotificationService onStart ")
        }
        sendBroadcast(Intent(applicationContext, AlarmReceiver::class.java))
        //这里做事件
        return false //已经做完了返回false,等待中返回true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }

}
