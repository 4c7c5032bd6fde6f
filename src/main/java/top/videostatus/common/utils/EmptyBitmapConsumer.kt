/*
 * A Consumer that ignores each loaded bitmap, for callers that need no callback.
 */
package top.videostatus.common.utils

import android.graphics.Bitmap

import io.reactivex.functions.Consumer

object EmptyBitmapConsumer : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap?) {
        // do nothing
    }

}
