/*
 * Holds string constants in a companion object: store names (the SP_NAME_* group) and keys,
 * including a title key and a summary key for each of three times of day. Other code reads and
 * writes by the string values, so changing a value, not a constant's name, points at different
 * stored data.
 */
package top.videostatus.status.util

class SpConstants {
    companion object {
        const val SP_NAME_STATUS = "sp_name_status"

        const val SP_KEY_TAB_CLICK = "sp_tab_click"

        const val SP_NAME_DOWNLOADED_STATUS = "sp_name_downloaded"

        /**
         * 上次删除 Download 目录下文件的时间
         */
        const val SP_KEY_LAST_CLEAR_DOWNLOAD_TIME = "sp_name_last_clear_download"


        const val SP_KEY_MORNING_NOTIFICATION_TITLE = "sp_morning_notification_title"
        const val SP_KEY_MORNING_NOTIFICATION_SUMMARY = "sp_morning_notification_summary"

        const val SP_KEY_NOON_NOTIFICATION_TITLE = "sp_noon_notification_title"
        const val SP_KEY_NOON_NOTIFICATION_SUMMARY = "sp_noon_notification_summary"

        const val SP_KEY_NIGHT_NOTIFICATION_TITLE = "sp_night_notification_title"
        const val SP_KEY_NIGHT_NOTIFICATION_SUMMARY = "sp_night_notification_summary"

        const val SP_KEY_IS_UTM_USER = "sp_name_is_utm_user"

        const val SP_KEY_SHOW_VIDEO_GUIDE = "sp_name_show_video_guide"
    }
}
