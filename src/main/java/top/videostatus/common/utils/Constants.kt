/*
 * Shared keys and codes: intent extra names, item type codes 1 for GIF, 2 for video and 3 for
 * image, media filter codes 101 to 103, the storage permission name, and one hour in milliseconds,
 * 3,600,000.
 */
package top.videostatus.common.utils

import android.Manifest

object Constants {
    const val CONTENT_DOMAIN = "http://media.content.example/"

    const val GIF_SUFFIX = ".gif"

    const val PACKAGE_WHATSAPP = "com.whatsapp"

    const val PACKAGE_INJOY = "in.injoy.gp"

    const val EXTRA_ENTER_MODE = "extra_enter_mode"

    const val EXTRA_ENTER_MODE_NOTIFICATION = 1

    const val EXTRA_WEB_TITLE = "extra_web_title"

    const val EXTRA_WEB_URL = "extra_web_url"

    // extra
    const val EXTRA_PARAM_1 = "extra_param_1"

    // item type
    const val ITEM_TYPE_GIF = 0x01

    const val ITEM_TYPE_IMAGE = 0x03

    // media type
    const val MEDIA_TYPE_ALL = 101

    const val MEDIA_TYPE_IMAGE = 102

    const val MEDIA_TYPE_VIDEO = 103

    // permission
    const val STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE

    // time
    const val TIME_ONE_HOUR = 60 * 60 * 1000L

    // 视频
    const val ITEM_TYPE_VIDEO = 0x02
}
