/*
 * Wraps the NetStatusApi Retrofit service and moves each call's subscription onto the IO
 * scheduler. Only the content list is adapted to ObserverLiveData for UI observers. The recommend
 * ids and the view report stay Observables, so the caller subscribes to them and picks the thread
 * that observes.
 */
package top.videostatus.status.data

import android.util.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import top.videostatus.common.http.RetrofitFactory
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.viewmodel.ObserverLiveData
import top.videostatus.status.api.NetStatusApi
import top.videostatus.status.bean.ContentResult
import top.videostatus.status.bean.ContentViewVo
import top.videostatus.status.bean.StatusInfo

/**
 * 网络数据源
 * 从网络API获取视频状态列表
 */
class NetStatusDataSource {

  /**
   * 获取热门推荐内容列表
   * 
   * @param contentIds 逗号分隔的内容ID
   * @return LiveData包装的StatusInfo列表
   */
  fun getHotRecommendContentList(contentIds: String): ObserverLiveData<List<StatusInfo>> {
    if (LogUtil.DEBUG) {
      Log.d(LogUtil.TAG, "getHotRecommendContentList request:$contentIds")
    }
    // contentIds is a comma-joined id string built by StatusRepository.requestContentByIds.
    return ObserverLiveData(api.getHotRecommendContentList(contentIds).subscribeOn(Schedulers.io()))
  }

  /**
   * 获取热门推荐ID列表
   * 
   * @param locale 本地化信息
   * @return Observable包装的ID列表
   */
  fun getHotRecommendIds(locale: String): Observable<List<Int>> {
    return api.getHotRecommendIds(locale).subscribeOn(Schedulers.io())
  }

  /**
   * 发送内容观看记录
   * 
   * @param info 内容查看数据
   * @return Observable包装的操作结果
   */
  fun postContentView(info: ContentViewVo): Observable<ContentResult> {
    return api.postContentView(info).subscribeOn(Schedulers.io())
  }

  companion object {

    private var instance: NetStatusDataSource? = null

    /**
     * The service proxy is built once, when the companion is first used, and every
     * NetStatusDataSource instance shares it.
     */
    private val api = RetrofitFactory.getInstance().create(NetStatusApi::class.java)

    /**
     * 获取或创建单例实例
     * 
     * @return NetStatusDataSource实例
     */
    fun getOrCreateInstance(): NetStatusDataSource? {
      if (instance == null) {
        instance = NetStatusDataSource()
      }
      return instance
    }

    /**
     * 获取单例实例
     * 
     * @return NetStatusDataSource实例
     */
    fun getInstance(): NetStatusDataSource = getOrCreateInstance()!!

  }
}
