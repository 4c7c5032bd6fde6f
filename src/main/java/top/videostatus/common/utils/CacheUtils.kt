/*
 * Deletes and measures the image and video caches, two fixed folders under the external cache
 * directory. clearDirectory empties a folder but keeps it, and deleteRecursively empties a folder
 * and then removes it. deleteFile throws IOException on the first file that cannot be removed, and
 * whatever was deleted before that stays deleted. getCacheSize adds up file lengths recursively.
 */
package top.videostatus.common.utils

import android.content.Context

import java.io.File
import java.io.IOException

object CacheUtils {
    /**
     * 512 * 1024 * 1024 bytes, or 536,870,912, made Long by the L suffix.
     */
    const val MAX_VIDEO_CACHE_SIZE = 512 * 1024 * 1024L // 512M

    /*
     * Recursively delete everything in dir.
     */
    @Throws(IOException::class)
    fun clearDirectory(file: File) {
        if (!file.exists()) {
            return
        }
        file.listFiles()?.forEach { child->
            deleteRecursively(child)
        }
    }

    @Throws(IOException::class)
    fun deleteRecursively(file: File) {
        // A path that does not exist falls to the else branch, where both calls return without
        // doing anything.
        if (file.isFile && file.exists()) {
            deleteFile(file)
        } else {
            clearDirectory(file)
            deleteFile(file)
        }
    }

    @Throws(IOException::class)
    fun deleteFile(file: File) {
        if (file.exists() && !file.delete()) {
            throw IOException(String.format("File %s can't be deleted", file.absolutePath))
        }
    }

    @Throws(IOException::class)
    fun cleanImageCacheDir(context: Context) {
        clearDirectory(getImageCacheDir(context))
    }

    @Throws(IOException::class)
    fun cleanVideoCacheDir(context: Context) {
        clearDirectory(getVideoCacheDir(context))
    }

    fun getCacheSize(cacheDir: File?): Long {
        if (cacheDir == null) {
            return 0
        }
        var cacheSize = 0L
        // listFiles returns null for a path that is not a directory or on an I/O error, so such a
        // path counts as 0.
        val files = cacheDir.listFiles()
        if (files != null && files.isNotEmpty()) {
            files.forEach { currItem ->
                if (currItem != null && currItem.exists()) {
                    cacheSize += if (!currItem.isDirectory) {
                        currItem.length()
                    } else {
                        getCacheSize(currItem)
                    }
                }
            }
        }
        return cacheSize
    }

    fun getImgeCacheSize(context: Context): Long {
        return getCacheSize(getImageCacheDir(context))
    }

    fun getVideoCacheSize(context: Context): Long {
        return getCacheSize(getVideoCacheDir(context))
    }

    fun getImageCacheDir(context: Context): File {
        return File(context.externalCacheDir, "image-cache")
    }

    fun getVideoCacheDir(context: Context): File {
        return File(context.externalCacheDir, "video-cache")
    }
}
