/*
 * Shows one of three daily notifications (morning, noon or night) when a broadcast arrives. The
 * broadcast's integer extra picks the slot directly. Without that extra, the receiver measures the
 * time since local midnight and shows a slot only within 15 minutes of its target time. Each slot
 * reads its title and summary from the status preferences and falls back to built-in text when
 * they are blank. It then hands both to showNotification, which builds the notification and a tap
 * intent that opens the main screen in notification mode.
 */
package top.videostatus.app.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import java.util.Calendar
import java.util.Date
import top.videostatus.app.R
import top.videostatus.common.base.NotificationBean
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.NotificationUtil
import top.videostatus.common.utils.SpUtil
import top.videostatus.status.util.SpConstants

class AlarmReceiver : BroadcastReceiver() {
    /**
     * Returns today's local midnight in epoch milliseconds. Hour, minute and second are zeroed but
     * milliseconds are not, so dividing and multiplying by 1000 drops them: 14:05:12.345 becomes
     * 00:00:00.000.
     */
    fun getDayStartMillis():Long{
        val calendar:Calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.set(Calendar.HOUR_OF_DAY,0)
        calendar.set(Calendar.MINUTE,0)
        calendar.set(Calendar.SECOND,0)
        return (calendar.timeInMillis/1000)*1000
    }

    fun showMorningNotification(context: Context) {
        //HEAD MORNING
        var title = SpUtil.getStringValue(context, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_MORNING_NOTIFICATION_TITLE, "")
        // TextUtils.isEmpty is true for null as well as "", so both fall back to the default and
        // the later !! cannot throw.
        if(TextUtils.isEmpty(title)){
            title = "Good Morning, Injoyer"
        }
        var summary = SpUtil.getStringValue(context, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_MORNING_NOTIFICATION_SUMMARY, "")
        if(TextUtils.isEmpty(summary)){
            summary = "\ud83d\ude02Watch funny videos, happy all day"
        }
        showNotification(context,title!!,summary!!)
    }

    fun showNoonNotification(context: Context) {
        var title = SpUtil.getStringValue(context, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_NOON_NOTIFICATION_TITLE, "")
        if(TextUtils.isEmpty(title)){
            title = "Are you bored, Injoyer?"
        }
        var summary = SpUtil.getStringValue(context, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_NOON_NOTIFICATION_SUMMARY, "")
        if(TextUtils.isEmpty(summary)){
            summary = "\ud83d\ude02Watch lol videos, have a nice day"
        }

        showNotification(context,title!!,summary!!)
    }

    fun showNightNotification(context: Context) {
        var title = SpUtil.getStringValue(context, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_NIGHT_NOTIFICATION_TITLE, "")
        if(TextUtils.isEmpty(title)){
            title = "Good Evening, Injoyer?"
        }
        var summary = SpUtil.getStringValue(context, SpConstants.SP_NAME_STATUS, SpConstants.SP_KEY_NIGHT_NOTIFICATION_SUMMARY, "")
        if(TextUtils.isEmpty(summary)){
            summary = "\ud83d\ude18Watch love videos, have a sweet dream"
        }

        showNotification(context,title!!,summary!!)
    }

    fun showNotification(context: Context, title: String, summary: String) {
        var builder: NotificationBean.Builder = NotificationBean.Builder()
            .setTitle(title)
            .setSummary(summary)

        val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        val bean: NotificationBean = builder.setBigIcon(bitmap).setSmallIconId(R.mipmap.ic_launcher)
            .setDisplayTime(System.currentTimeMillis())
            .setMsgId(1).build()

        // The tap intent is matched by action only and uses request code 1 for every slot, so
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent and refreshes its extras.
        val intent: Intent = Intent()
        intent.action = "android.intent.action.STATUS_MAIN"
        intent.putExtra(Constants.EXTRA_ENTER_MODE, Constants.EXTRA_ENTER_MODE_NOTIFICATION)

        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            /* context = */context,
            /* requestCode = */ 1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        NotificationUtil.sendNotification(context, pendingIntent, bean)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "onReceive : " + intent.getIntExtra(Constants.EXTRA_PARAM_1, -1))
        }

        // Slots 1, 2 and 3 come from the daily alarms. A broadcast without EXTRA_PARAM_1 reads -1
        // and takes the time-window check below.
        when (intent.getIntExtra(Constants.EXTRA_PARAM_1, -1)) {
            1 -> {
                showMorningNotification(context)
            }
            2 -> {
                showNoonNotification(context)
            }
            3 -> {
                showNightNotification(context)
            }
            else -> {
                //8:30    13:30    22:30, within 15 minutes

                val now = System.currentTimeMillis() - getDayStartMillis()
                // 30,600,000 ms is 8.5 h, 48,600,000 ms is 13.5 h and 81,000,000 ms is 22.5 h
                // after midnight, and 900,000 ms is 15 minutes. At 8:40, now is 31,200,000, which
                // is 600,000 off, so the morning notification shows. At 10:00 no branch matches
                // and nothing is shown.
                if(Math.abs(now - 30600000L) < 900000L){
                    showMorningNotification(context)
                }else if(Math.abs(now - 48600000L) < 900000L){
                    showNoonNotification(context)
                }else if(Math.abs(now - 81000000L) < 900000L){
                    showNightNotification(context)
                }
            }
        }

    }
}
