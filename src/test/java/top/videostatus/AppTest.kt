package top.videostatus

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import stubserver.StatusServer

/**
 * Base of the app's Robolectric tests: Robolectric makes a new Application for each test, while
 * ARouter keeps its state in statics, so it is reset after each test for the next one's init.
 * The setting points at the server stand-in.
 */
abstract class AppTest {

    companion object {
        /** The server stand-in, one for the test JVM (NetStatusDataSource keeps the api it built first). */
        val server: StatusServer by lazy {
            StatusServer.start(0).also { Runtime.getRuntime().addShutdownHook(Thread(it::stop)) }
        }

        /** The Application reads the setting at its start, before @Before: a class may point it elsewhere after this. */
        @BeforeClass
        @JvmStatic
        fun useServer() {
            System.setProperty("videostatus.server", server.url())
        }
    }

    @After
    fun resetStatics() {
        for (type in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
            type.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        RxJavaPlugins.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [value] gives something, for work that other threads hand back. */
    fun <T> waitFor(value: () -> T?): T {
        repeat(200) {
            idle()
            value()?.let { if (it != false) return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }
}
