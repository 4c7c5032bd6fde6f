/*
 * Thin wrappers over android.util.Log under one tag; d, e, i and w write only while DEBUG is true.
 */
package top.videostatus.common.utils

import android.util.Log

object LogUtil {
    /**
     * Starts true; setting it false silences all four methods.
     */
    @JvmField
    var DEBUG = true

    const val TAG = "VidStatus"

    @JvmStatic
    fun d(msg: String) {
        if (DEBUG) Log.d(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (DEBUG) Log.e(TAG, msg)
    }

    @JvmStatic
    fun i(msg: String) {
        if (DEBUG) Log.i(TAG, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        if (DEBUG) Log.w(TAG, msg)
    }
}
