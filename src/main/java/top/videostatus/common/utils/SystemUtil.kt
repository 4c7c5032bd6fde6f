/*
 * Miscellaneous device, file and media helpers. init stores the application context. The save path
 * chooses between download and copyToAnotherDirectory; both run their blocking work on the IO
 * scheduler and emit the resulting File, which saveMediaFileWithProgressDialog delivers on the
 * main thread after dismissing its dialog.
 */
package top.videostatus.common.utils

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import top.videostatus.common.R

object SystemUtil {
    /**
     * Mutable so other code can swap the media placeholder; it starts as the common placeholder
     * drawable.
     */
    @JvmField
    var mediaPlaceHolderId = R.drawable.status_media_placeholder

    /**
     * Statuses saved since start; every third save shows an ad.
     */
    @JvmField
    var downLoadCount = 0

    private var appContext: Context? = null

    /**
     * One OkHttpClient, made on the first download and reused for later ones.
     */
    private val httpClient by lazy { OkHttpClient() }

    private val VIDEO_SUFFIXES = setOf("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts", "flv")
    private val IMAGE_SUFFIXES = setOf("jpg", "jpeg", "png", "webp", "bmp", "heic")

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun traceSystemEvent(event: String, context: Context, bundle: Bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }

    /**
     * Runs the runnable after the delay, off the main thread.
     */
    @JvmStatic
    fun setTimeOut(runnable: Runnable, delay: Long) {
        Schedulers.io().scheduleDirect(runnable, delay, TimeUnit.MILLISECONDS)
    }

    /**
     * By file extension: Constants.ITEM_TYPE_GIF, ITEM_TYPE_VIDEO or ITEM_TYPE_IMAGE, else defaultType.
     */
    @JvmStatic
    fun getMediaType(path: String, defaultType: Int): Int {
        // The query and directories are stripped first. For "a/clip.MP4?x=1" the name is
        // "clip.MP4" and the suffix "mp4", which gives ITEM_TYPE_VIDEO.
        val name = path.substringBefore('?').substringAfterLast('/')
        // A name without a dot gives an empty suffix, so defaultType is returned.
        val suffix = name.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return when {
            // Only "gif" maps to the GIF type; it is in neither suffix set.
            suffix == "gif" -> Constants.ITEM_TYPE_GIF
            suffix in VIDEO_SUFFIXES -> Constants.ITEM_TYPE_VIDEO
            suffix in IMAGE_SUFFIXES -> Constants.ITEM_TYPE_IMAGE
            else -> defaultType
        }
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that
            // exception is the signal for false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Copies src into dstDir (created if missing) on the IO scheduler and emits the new file; a src
     * that already stands in dstDir is emitted as it is.
     */
    @JvmStatic
    fun copyToAnotherDirectory(src: String, dstDir: String): Observable<File> {
        return Observable.fromCallable {
            val dir = File(dstDir)
            // mkdirs() creates any missing parents and does nothing when the directory already
            // exists.
            dir.mkdirs()
            val srcFile = File(src)
            val dstFile = File(dir, srcFile.name)
            // Comparing canonical paths keeps a file from being copied onto itself. Otherwise
            // copyTo overwrites any file of the same name.
            if (dstFile.canonicalPath == srcFile.canonicalPath) srcFile else srcFile.copyTo(dstFile, true)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Shows a progress dialog while an http(s) path is downloaded, or a local one copied, into
     * dstDir; then calls onSuccess or onError on the main thread.
     */
    @SuppressLint("CheckResult")
    @Suppress("DEPRECATION")
    @JvmStatic
    fun saveMediaFileWithProgressDialog(
        activity: FragmentActivity, path: String, dstDir: String, title: String, cancelable: Boolean,
        onSuccess: Consumer<in File>, onError: Consumer<Throwable>
    ) {
        val dialog = ProgressDialog(activity)
        dialog.setTitle(title)
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        // Max 100 matches the 0 to 100 percent values reported by download.
        dialog.max = 100
        dialog.setCancelable(cancelable)
        dialog.show()
        // The prefix check covers both http and https; any other path is copied as a local file.
        val save = if (path.startsWith("http")) {
            // download calls onProgress on an IO thread, so the dialog update is posted to the UI
            // thread.
            download(path, dstDir) { percent -> activity.runOnUiThread { dialog.progress = percent } }
        } else {
            copyToAnotherDirectory(path, dstDir)
        }
        // Both outcomes dismiss the dialog before calling the caller's consumer.
        save.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dialog.dismiss()
                onSuccess.accept(it)
            }, {
                dialog.dismiss()
                onError.accept(it)
            })
    }

    private fun download(url: String, dstDir: String, onProgress: (Int) -> Unit): Observable<File> {
        return Observable.fromCallable {
            val dir = File(dstDir)
            dir.mkdirs()
            // The file name is the last URL path segment without its query, and an existing file
            // of that name is overwritten.
            val file = File(dir, url.substringBefore('?').substringAfterLast('/'))
            httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    // A non-2xx response or a missing body becomes an error emitted to the
                    // subscriber.
                    throw IOException("Download failed: ${response.code()} $url")
                }
                // contentLength() is -1 when the server gives no length; the total > 0 check then
                // turns progress reporting off.
                val total = body.contentLength()
                var done = 0L
                var percent = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var read = input.read(buffer)
                        while (read != -1) {
                            output.write(buffer, 0, read)
                            done += read
                            // Progress is reported only when the whole percent changes, so a large
                            // file makes at most about 101 calls and not one per 8 KB buffer.
                            if (total > 0 && (done * 100 / total).toInt() != percent) {
                                percent = (done * 100 / total).toInt()
                                onProgress(percent)
                            }
                            read = input.read(buffer)
                        }
                    }
                }
            }
            file
        }.subscribeOn(Schedulers.io())
    }
}
