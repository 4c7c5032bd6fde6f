/*
 * Gathers compile-time constants for status handling in a companion object: the two status data
 * types, ad and other ids, storage paths, item kinds, list-loading tags, Intent extra keys, a
 * request code and timing values. Callers compare against these numbers and strings, and within
 * each group the values are distinct.
 */
package top.videostatus.status.util

class StatusConstants {
    companion object {
        /**
         * 此类型构建的正常status数据，type 是1
         */
        const val STATUS_TYPE_CONTENT = 1

        /**
         * 此类型构建的广告status 数据，type 是 2
         */
        const val STATUS_TYPE_AD = 2

        /**
         * 广告的 id
         */
        const val AD_ID_SAVE = "1001"
        const val AD_ID_SLIDE = "1002"

        const val AD_URL = "https://Ads/"


        const val COS_ID_3001 = "3001"
        const val COS_ID_3002 = "3002"
        const val COS_ID_3003 = "3003"

        /**
         * WhatsApp 状态文件路径
         */
        const val WHATSAPP_STATUS_PATH = "sdcard/WhatsApp/Media/.Statuses"

        /**
         * 本地状态文件路径，保存的下载文件也放在该路径下
         */
        const val STATUS_DIR = "sdcard/VidStatus"
        /**
         * Built from STATUS_DIR at compile time, giving "sdcard/VidStatus/Statuses".
         */
        const val SAVED_PATH = "$STATUS_DIR/Statuses"
        /**
         * Item kinds run from 0 through 5, with 0 for an item whose kind is unknown.
         */
        const val STATUS_ITEM_UNKNOWN=0
        /**
         * 文本状态的类型
         */
        const val STATUS_ITEM_TEXT = 1

        /**
         * 图片状态的类型
         */
        const val STATUS_ITEM_IMAGE = 2

        /**
         * gif图片状态的类型
         */
        const val STATUS_ITEM_GIF = 3

        /**
         * 长图片状态的类型
         */
        const val STATUS_ITEM_LONG_IMAGE = 4

        /**
         * 视频状态的类型
         */
        const val STATUS_ITEM_VIDEO = 5

        /**
         * status 列表请求的 tag， 网络加载 / WhatsApp 本地加载 / VidStatus 本地加载
         */
        const val STATUS_TAG_NET = 2
        /**
         * Tag values are not in declaration order: local is 0, saved is 1, net is 2, then local
         * image is 3 and local video is 4.
         */
        const val STATUS_TAG_LOCAL = 0
        const val STATUS_TAG_SAVED = 1
        const val STATUS_TAG_LOCAL_IMAGE = 3
        const val STATUS_TAG_LOCAL_VIDEO = 4

        const val EXTRA_STATUS_TAG = "extra_status_tag"
        const val EXTRA_PATH = "extra_path"
        const val EXTRA_DATA = "extra_data"
        const val EXTRA_SHOW_SAVE = "extra_show_save"
        const val EXTRA_SAVED_PATH = "extra_saved_path"
        const val EXTRA_POSITION = "extra_position"

        /**
         * 0x64 is 100 in decimal.
         */
        const val REQUEST_CODE_SHOW_MEDIA = 0x64

        const val TIME_AUTO_PLAY = 1000
        const val TIME_AUTO_NEXT_PAGE = 2000
        const val TIME_LOAD_TIMEOUT = 6000
        const val MAX_TIME = 5900

    }
}
