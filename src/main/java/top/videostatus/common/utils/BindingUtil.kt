/*
 * Data-binding adapters that push bound URLs, ids and ratios into views. Images and GIFs go to
 * ImageLoadUtil, and video players are set up with VideoCacheUtil's proxy URL. Load and playback
 * events go back out as Message objects through sendMessage and MessageUtil, each with an
 * EventConstants code as what and the bound URL as obj. The image, thumb and video adapters do
 * nothing while their view is not VISIBLE, so visibility must be set before the binding runs.
 */
package top.videostatus.common.utils

import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard

import io.reactivex.functions.Consumer

import kotlin.jvm.JvmStatic

import top.videostatus.common.R

object BindingUtil {
    @BindingAdapter("image")
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        if (imageView.visibility != View.VISIBLE) {
            return
        }
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "BindingUtil, loadImage $url")
        }

        // The media type falls back to ITEM_TYPE_IMAGE, so only URLs that SystemUtil classes as
        // GIF take the GIF path. The placeholder id is passed only for http URLs, and 0 otherwise.
        if (SystemUtil.getMediaType(url, Constants.ITEM_TYPE_IMAGE) == Constants.ITEM_TYPE_GIF) {
            ImageLoadUtil.loadGif(imageView.context, imageView, url,
                if (url.startsWith("http")) SystemUtil.mediaPlaceHolderId else 0, 0, null, null)
        } else {
            ImageLoadUtil.loadImage(imageView.context, imageView, url,
                if (url.startsWith("http")) SystemUtil.mediaPlaceHolderId else 0, 0,
                Consumer<Bitmap> {
                    // Only remote loads are announced with MSG_POST_IMAGE_LOADED, and only once
                    // the bitmap callback fires.
                    if (url.startsWith("http")) {
                        sendMessage(EventConstants.MSG_POST_IMAGE_LOADED, url)
                    }
                }, null)
        }
    }

    @BindingAdapter("thumb")
    @JvmStatic
    fun loadThumb(videoPlayer: JCVideoPlayerStandard, url: String) {
        if (videoPlayer.visibility != View.VISIBLE) {
            return
        }
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "BindingUtil, loadThumb $url")
        }

        // The scale type is set before the empty check, so even an empty URL leaves the thumbnail
        // FIT_CENTER.
        videoPlayer.thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        if (!TextUtils.isEmpty(url)) {
            ImageLoadUtil.loadImage(videoPlayer.context, videoPlayer.thumbImageView, url,
                SystemUtil.mediaPlaceHolderId, 0, EmptyBitmapConsumer)
        }
    }

    @BindingAdapter("videoUrl")
    @JvmStatic
    fun loadVideo(videoPlayer: JCVideoPlayerStandard, url: String) {
        if (videoPlayer.visibility != View.VISIBLE) {
            return
        }
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "BindingUtil, loadVideo JieCaoVideoPlayer: $url")
        }

        videoPlayer.isFullScreenPlayMode = true
        // The tag is written even for an empty URL, and the listener below is attached either way,
        // so its events carry whatever URL was bound.
        videoPlayer.tag = url
        if (!TextUtils.isEmpty(url)) {
            videoPlayer.setShowReplayShare(false)
            videoPlayer.setUp(VideoCacheUtil.getVideoProxyUrl(url, videoPlayer.context), false, 1)
        }
        videoPlayer.setVideoListener(object : JCVideoPlayer.VideoListener {
            // Guards the play message: updateDuration posts MSG_POST_VIDEO_PLAY only while this is
            // false, startPlayVideo always posts, and clickPlayVideo clears it so the next
            // duration update posts again.
            var isPlay = false

            override fun updateDuration(duration: Int) {
                if (!isPlay) {
                    sendMessage(EventConstants.MSG_POST_VIDEO_PLAY, url)
                    isPlay = true
                }
            }

            override fun startPlayVideo() {
                sendMessage(EventConstants.MSG_POST_VIDEO_PLAY, url)
                isPlay = true
            }

            override fun clickPlayVideo() {
                isPlay = false
            }

            override fun clickBlank() {
                // Playing pauses. Paused clicks the start button and then hides it.
                if (videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                    videoPlayer.pauseVideo()
                } else if (videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
                    videoPlayer.startButton.performClick()
                    videoPlayer.startButton.visibility = View.GONE
                }
            }

            override fun autoComplete() {
                videoPlayer.changeUiToCompleteClear()
                sendMessage(EventConstants.MSG_POST_VIDEO_COMPLETE, url)
            }
        })
    }

    @BindingAdapter("icon")
    @JvmStatic
    fun setIcon(imageView: ImageView, url: String) {
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "BindingUtil, setIcon $url")
        }
        ImageLoadUtil.loadIcon(imageView.context, imageView, url, null, null)
    }

    @BindingAdapter("postId")
    @JvmStatic
    fun setPostId(view: View, postId: Int) {
        if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "BindingUtil, setPostId: $postId")
        }
        view.setTag(R.id.tag_post_id, postId)
    }

    @BindingAdapter(value = ["widthRatio", "heightRatio"], requireAll = true)
    @JvmStatic
    fun widthRatio(view: ImageView, widthRatio: Int, heightRatio: Int) {
        // The ratio is height over width. 9 by 16 gives about 1.78, equal to 16/9, so FIT_CENTER;
        // 9 by 20 gives about 2.22, so CENTER_CROP. A widthRatio of 0 yields Infinity and crops,
        // unless heightRatio is also 0, which gives NaN and FIT_CENTER.
        val aspectRatio = 1.0f * heightRatio / widthRatio
        if (aspectRatio > 16f / 9) {
            view.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            view.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    fun sendMessage(what: Int, url: String) {
        val message = Message()
        message.what = what
        message.obj = url
        MessageUtil.postMessage(message)
    }
}
