/*
 * Checks three small helpers under Robolectric. The cache folder utilities measure and empty the
 * image and video caches. The function adapters plug Kotlin lambdas into an RxJava zip chain. The
 * two counters in CounterHolder stay exact under concurrent updates. The cache tests work on real
 * files under the application's external cache folder.
 */
package top.videostatus.notify

import app.counter.CounterHolder
import app.functional.Function0Callable
import app.functional.Function2BiFunction
import app.functional.Function3Adapter
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import top.videostatus.AppTest
import top.videostatus.common.utils.CacheUtils
import java.io.File
import java.io.IOException
import java.nio.file.Files
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HelpersTest : AppTest() {

    /**
     * Writes size zero bytes into file and creates any missing parent folders first. parentFile
     * must not be null, so file needs a folder part.
     */
    private fun write(file: File, size: Int) = file.apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(size))

    @Test
    fun cacheSizesCountNestedFilesAndClearingEmptiesOneFolderKeepingIt() {
        val app = RuntimeEnvironment.getApplication()
        val images = CacheUtils.getImageCacheDir(app)
        assertEquals(File(app.externalCacheDir, "image-cache"), images)
        // Before anything is written the size is zero. Clearing an image folder that does not
        // exist leaves it absent rather than creating it.
        assertEquals(0L, CacheUtils.getImgeCacheSize(app))
        CacheUtils.cleanImageCacheDir(app)
        assertFalse(images.exists())

        write(File(images, "a.jpg"), 3)
        write(File(images, "week/day/b.gif"), 5)
        write(File(CacheUtils.getVideoCacheDir(app), "v.mp4"), 7)
        // The image size sums nested files: 3 bytes from a.jpg plus 5 from week/day/b.gif gives 8.
        // The 7-byte video file counts only toward the video cache.
        assertEquals(8L, CacheUtils.getImgeCacheSize(app))
        assertEquals(7L, CacheUtils.getVideoCacheSize(app))

        // Clearing removes the contents, nested folders included, but keeps the image folder
        // itself. The video cache is left untouched.
        CacheUtils.cleanImageCacheDir(app)
        assertTrue(images.isDirectory)
        assertEquals(0, images.list()!!.size)
        assertEquals(7L, CacheUtils.getVideoCacheSize(app))
    }

    @Test(expected = IOException::class)
    fun clearingStopsWithAnIOExceptionAtAFolderThatCannotBeDeleted() {
        val app = RuntimeEnvironment.getApplication()
        // A dangling link is neither a file nor existing for java.io.File, so its folder stays non-empty.
        val folder = File(CacheUtils.getVideoCacheDir(app), "part").apply { mkdirs() }
        Files.createSymbolicLink(File(folder, "gone").toPath(), File(folder, "missing").toPath())
        // The link's target is never created, so the clear cannot empty part and must throw.
        CacheUtils.cleanVideoCacheDir(app)
    }

    @Test
    fun functionAdaptersWorkInAnRxChain() {
        // Function0Callable lets the lambda serve as the Callable that fromCallable needs, so the
        // chain emits a.
        val one = Observable.fromCallable(Function0Callable { "a" })
        val pair = Observable.zip(one, Observable.just(2), Function2BiFunction { s: Any?, n: Any? -> "$s$n" })
        val triple = Observable.zip(pair, Observable.just("b"), Observable.just(3),
            Function3Adapter { p: Any?, s: Any?, n: Any? -> "$p-$s-$n" })
        // Traced through the chain: a and 2 give a2, then a2, b and 3 give a2-b-3. blockingSingle
        // fails if the chain emits anything other than exactly one item.
        assertEquals("a2-b-3", triple.blockingSingle())
    }

    @Test
    fun counterHolderCarriesBothCounters() {
        val holder = CounterHolder()
        (1..4).map { thread { repeat(1000) { holder.intCount.incrementAndGet(); holder.longCount.addAndGet(3) } } }
            .forEach { it.join() }
        assertEquals(4000, holder.intCount.get())
        assertEquals(12000L, holder.longCount.get())
    }
}
