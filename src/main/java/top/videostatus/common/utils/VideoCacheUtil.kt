/*
 * Maps a video URL to a local cache file and tells whether that file exists. getVideoProxyUrl
 * stores the application context that isCached later needs, so isCached returns false until it has
 * been called once.
 */
package top.videostatus.common.utils

import android.content.Context
import java.io.File
import java.security.MessageDigest

/**
 * A video is cached as a file named by the MD5 of its URL in the video cache folder.
 */
object VideoCacheUtil {
    private var appContext: Context? = null

    @JvmStatic
    fun getVideoProxyUrl(url: String, context: Context): String {
        appContext = context.applicationContext
        val file = getCacheFile(context, url)
        // A cached URL gives the local absolute path; otherwise the remote URL is returned
        // unchanged.
        return if (file.exists()) file.absolutePath else url
    }

    @JvmStatic
    fun isCached(url: String): Boolean {
        val context = appContext ?: return false
        return getCacheFile(context, url).exists()
    }

    private fun getCacheFile(context: Context, url: String): File {
        // The MD5 of the full URL, query included, as 32 lowercase hex digits.
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        val name = url.substringBefore('?').substringAfterLast('/')
        // The extension comes from the last path segment, so "v/clip.webm?x=1" gives "<md5>.webm";
        // a name without a dot gives ".mp4".
        return File(CacheUtils.getVideoCacheDir(context), md5 + "." + name.substringAfterLast('.', "mp4"))
    }
}
