/*
 * Message what codes: 1001 and 1002 for app-wide events, and 6001 to 6011 for post events.
 * BindingUtil posts 6003, 6004 and 6005, each with the URL as obj.
 */
package top.videostatus.common.utils

class EventConstants {
    companion object {
        const val MSG_EVENT_RECEIVE_UTM_REFERRER = 1001

        const val MSG_EVENT_STORAGE_PERMISSION_GRANTED = 1002

        const val MSG_POST_PAGE_CHANGE = 6001
        const val MSG_POST_TIMEOUT = 6002
        const val MSG_POST_IMAGE_LOADED = 6003
        const val MSG_POST_VIDEO_PLAY = 6004
        const val MSG_POST_VIDEO_COMPLETE = 6005

        const val MSG_POST_NEXT_PAGE = 6006
        const val MSG_POST_AUTO_PLAY = 6007
        const val MSG_POST_VISIBLE_CHANGE = 6008
        const val MSG_POST_FINISH = 6009
        const val MSG_POST_LOAD_TIMEOUT = 6010
        const val MSG_POST_UPDATE_CONTENT = 6011
    }
}
