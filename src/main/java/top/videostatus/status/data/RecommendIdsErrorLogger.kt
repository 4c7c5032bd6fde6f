package top.videostatus.status.data

import android.util.Log
import io.reactivex.functions.Consumer
import top.videostatus.common.utils.LogUtil

/**
 * 错误日志记录器，使用单例模式记录推荐ID拉取过程中的错误
 */
internal class RecommendIdsErrorLogger private constructor() : Consumer<Throwable> {
  /**
   * Errors are only logged, and only in debug builds; StatusRepository calls this from its onError,
   * which keeps RxJava from raising its unhandled-error path.
   */
  override fun accept(throwable: Throwable) {
    if (LogUtil.DEBUG) {
      Log.e(LogUtil.TAG, "StatusRepository getRecommendIds! onError: $throwable")
    }
  }

  companion object {
    val instance = RecommendIdsErrorLogger()
  }
}
