package top.videostatus.common.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-process event bus. Each receiver gets its own copy of a message, later, on the main thread,
 * if it is still registered then.
 */
object MessageUtil {
    private val receivers = CopyOnWriteArrayList<(Message) -> Unit>()

    @JvmStatic
    fun register(receiver: (Message) -> Unit) {
        receivers.addIfAbsent(receiver)
    }

    @JvmStatic
    fun unregister(receiver: (Message) -> Unit) {
        receivers.remove(receiver)
    }

    @JvmStatic
    fun postMessage(message: Message) {
        val handler = Handler(Looper.getMainLooper())
        for (receiver in receivers) {
            val copy = Message.obtain(message)
            handler.post {
                if (receivers.contains(receiver)) receiver(copy)
            }
        }
    }
}
