/*
 * Wraps Glide requests into one call per media kind. All of them share one listener adapter that
 * turns Glide's callbacks into optional RxJava Consumers. preLoad instead blocks on a Glide
 * download on an IO thread and reports the file through RxJava schedulers.
 */
package top.videostatus.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Glide loads. A placeholder or error id of 0 means none; the callbacks run on the main thread.
 */
object ImageLoadUtil {

    /**
     * asGif() decodes the url as an animated GIF, so onLoaded receives a GifDrawable.
     */
    @JvmStatic
    fun loadGif(
        context: Context, imageView: ImageView, url: String, placeholderId: Int, errorId: Int,
        onLoaded: Consumer<GifDrawable>?, onError: Consumer<Throwable>?
    ) {
        Glide.with(context).asGif().load(url).placeholder(placeholderId).error(errorId)
            .listener(listener(onLoaded, onError)).into(imageView)
    }

    @JvmStatic
    @JvmOverloads
    fun loadImage(
        context: Context, imageView: ImageView, url: String, placeholderId: Int, errorId: Int,
        onLoaded: Consumer<Bitmap>?, onError: Consumer<Throwable>? = null
    ) {
        Glide.with(context).asBitmap().load(url).placeholder(placeholderId).error(errorId)
            .listener(listener(onLoaded, onError)).into(imageView)
    }

    @JvmStatic
    fun loadIcon(
        context: Context, imageView: ImageView, url: String,
        onLoaded: Consumer<Drawable>?, onError: Consumer<Throwable>?
    ) {
        // No placeholder or error drawable is set, and Glide chooses the decoded type.
        Glide.with(context).load(url).listener(listener(onLoaded, onError)).into(imageView)
    }

    /**
     * Downloads url into Glide's disk cache on a background thread and hands over the cached file.
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun preLoad(context: Context, url: String, onSuccess: (File?) -> Unit, onError: (Throwable) -> Unit) {
        // The application context ties the request to the app's lifecycle rather than the caller's
        // screen.
        val appContext = context.applicationContext
        // submit().get() blocks until the download finishes or fails, which is why it runs inside
        // fromCallable on the IO scheduler.
        Observable.fromCallable { Glide.with(appContext).downloadOnly().load(url).submit().get() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { onError(it) })
    }

    private fun <T> listener(onLoaded: Consumer<T>?, onError: Consumer<Throwable>?) = object : RequestListener<T> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
            // Glide may pass a null exception, so one naming the model is built, and onError
            // always gets a Throwable.
            onError?.accept(e ?: GlideException("Load failed: $model"))
            // Returning false lets Glide go on and show the error drawable in the target.
            return false
        }

        override fun onResourceReady(
            resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean
        ): Boolean {
            onLoaded?.accept(resource)
            // Returning false lets Glide still set the resource into the ImageView.
            return false
        }
    }
}
