/*
 * Holds the recommend feed state: recommendIdsAll records every id ever queued or reported viewed,
 * recommendIds is the queue not yet requested, and statusLiveData holds the accumulated list.
 * getNetStatusList feeds NetworkBoundResource from getRecommendContentList. That call takes the
 * next batch straight from the queue, or first refills the queue through loadRecommendIds and
 * switchMap. List edits replace the value with a new copy so observers are notified, and the local
 * gallery path goes straight to LocalStatusDataSource.
 */
package top.videostatus.status.data

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.viewmodel.NetworkBoundResource
import top.videostatus.common.viewmodel.ObserverLiveData
import top.videostatus.common.viewmodel.Resource
import top.videostatus.core.App
import top.videostatus.status.bean.ContentResult
import top.videostatus.status.bean.ContentViewVo
import top.videostatus.status.bean.StatusInfo

/**
 * 状态数据仓库
 * 负责管理视频状态数据的获取和存储
 * 处理本地和网络数据的同步
 */
class StatusRepository private constructor() {
  // 数据缓存
  private var currentPage: Int = 0

  /**
   * Used by filterUnviewedIds so an id that was already queued or watched is never queued again;
   * it is cleared only by onDestroy.
   */
  private var recommendIdsAll = ArrayList<Int>()

  /**
   * requestContentByIds takes up to 10 ids from the head of this queue.
   */
  private var recommendIds = ArrayList<Int>()

  // 推荐ID列表LiveData（懒加载）
  private val idsLiveData by lazy(EmptyIdsLiveDataFactory.instance)

  // 状态列表LiveData
  private val statusLiveData: Lazy<MutableLiveData<List<StatusInfo>>> = lazy {
    // Creating the list resets currentPage to 0, so page counting starts with the first read of
    // getStatusLiveData.
    MutableLiveData<List<StatusInfo>>().apply {
      currentPage = 0
      value = emptyList()
    }
  }

  /**
   * 获取推荐内容ID列表
   * 
   * @return 推荐内容ID的LiveData
   */
  fun loadRecommendIds(): LiveData<List<Int>> {
    // A null user locale is sent as an empty string.
    val locale = App.getInstance().getUserLocale() ?: ""
    if (LogUtil.DEBUG) {
      Log.d(LogUtil.TAG, "StatusRepository getRecommendIds, locale: $locale")
    }
    val liveData = MutableLiveData<List<Int>>()
    
    // observeOn(mainThread) lets both callbacks use liveData.value (setValue), which LiveData only
    // permits on the main thread; each call creates a new LiveData and a new subscription.
    netDataSource.getHotRecommendIds(locale)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { ids ->
        val newIds = filterUnviewedIds(ids)
        // When every id was already seen, liveData still gets the queue, so a switchMap waiting
        // on it requests content for what is left.
        if (newIds.isNotEmpty()) {
          // New ids go into the history and into the pending queue, so a later fetch filters them
          // out.
          recommendIdsAll.addAll(newIds)
          recommendIds.addAll(newIds)
          if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "StatusRepository getRecommendIds new size:${ids.size} all:${recommendIds.size} ${ids == recommendIds}")
          }
        } else {
          if (LogUtil.DEBUG) {
            Log.d(LogUtil.TAG, "StatusRepository getRecommendIds not useful ids!      new size:${ids.size}")
          }
        }
        liveData.value = recommendIds
      }, Consumer { error ->
        // A failed fetch also hands on the queue, so the content request reports its own result.
        RecommendIdsErrorLogger.instance.accept(error)
        liveData.value = recommendIds
      })
    return liveData
  }

  /**
   * 过滤未查看的ID
   * 
   * @param ids 原始ID列表
   * @return 未查看的ID列表
   */
  private fun filterUnviewedIds(ids: List<Int>): List<Int> = 
    ids.filterNot { it in recommendIdsAll }

  /**
   * 根据ID请求内容
   * 
   * @return 内容列表的LiveData
   */
  private fun requestContentByIds(): ObserverLiveData<List<StatusInfo>> {
    if (LogUtil.DEBUG) {
      Log.d(LogUtil.TAG, "StatusRepository requestContentByIds 1 ${recommendIds.size} $recommendIds")
    }
    // Example: with 13 ids queued, 10 are taken and 3 remain, which is below 5, so a refill
    // starts.
    val maxSize = if (recommendIds.size >= 10) 10 else recommendIds.size
    // subList is a view of recommendIds, so it is copied before removeAll changes that list.
    val subIds = ArrayList(recommendIds.subList(0, maxSize))
    // removeAll drops every queued entry equal to an id taken, not only the first 10 positions.
    recommendIds.removeAll(subIds)
    if (LogUtil.DEBUG) {
      Log.d(LogUtil.TAG, "StatusRepository requestContentByIds recommendIds $recommendIds")
    }
    
    // The returned LiveData is not observed here; only the refill's effect on the queue matters,
    // ready for the next call.
    if (recommendIds.size < 5) {
      loadRecommendIds()
    }
    
    // Example: subIds [7, 8, 9] become "7,8,9".
    val builder = StringBuilder()
    for (i in 0 until subIds.size) {
      if (i > 0) {
        builder.append(",")
      }
      builder.append(subIds[i])
    }
    if (LogUtil.DEBUG) {
      Log.d(LogUtil.TAG, "StatusRepository requestContentByIds requestIds： $builder ------------------------------------------")
    }
    return netDataSource.getHotRecommendContentList(builder.toString())
  }

  /**
   * 获取推荐内容列表
   * 
   * @return 推荐内容列表的LiveData
   */
  fun getRecommendContentList(): LiveData<Resource<List<StatusInfo>>> {
    if (LogUtil.DEBUG) {
      Log.d(LogUtil.TAG, "StatusRepository getRecommendContentList size:${recommendIds.size} $recommendIds")
    }
    // With at least 5 ids queued the batch is requested at once. Otherwise switchMap waits for
    // loadRecommendIds to set its value, on success or failure, and only then calls
    // requestContentByIds.
    return if (recommendIds.size >= 5) {
      requestContentByIds()
    } else {
      Transformations.switchMap(loadRecommendIds()) { ids ->
        if (LogUtil.DEBUG) {
          Log.d(LogUtil.TAG, "StatusRepository getRecommendContentList 2 ${ids.size} $ids")
        }
        requestContentByIds()
      }
    }
  }

  /**
   * 根据路径获取状态列表
   * 
   * @param path 文件路径
   * @param type 媒体类型
   * @return 状态列表的LiveData
   */
  fun getStatusListByPath(path: String, type: Int): LiveData<Resource<List<StatusInfo>>> {
    // The count argument is always passed as 0.
    return localDataSource.getStatusByPath(path, 0, type)
  }

  /**
   * 获取网络状态列表
   * 
   * @return 状态列表的LiveData
   */
  fun getNetStatusList(): LiveData<Resource<List<StatusInfo>>> {
    return object : NetworkBoundResource<List<StatusInfo>>() {
      /**
       * The decision uses the repository's current list rather than the data argument: fetching
       * happens while 4 or fewer items are held.
       */
      override fun shouldFetchFromNetwork(data: List<StatusInfo>): Boolean {
        val shouldFetch = getCurrentStatusList().size <= 4
        if (LogUtil.DEBUG) {
          Log.e(LogUtil.TAG, "StatusRepository shouldFetchFromNetwork $shouldFetch")
        }
        return shouldFetch
      }

      override fun loadFromLocal(): LiveData<List<StatusInfo>> {
        return getStatusLiveData()
      }

      override fun saveToLocal(data: List<StatusInfo>) {
        // postValue delivers asynchronously, so rapid successive saves read the value before it
        // updates.
        val currentList = getStatusLiveData().value
        if (LogUtil.DEBUG) {
          Log.d(LogUtil.TAG, "StatusRepository saveToLocal currentPage: $currentPage  size:${data.size}, currentList${currentList?.size}")
        }
        // The new batch is appended to a copy of the current list, and currentPage counts the
        // saved batches.
        val list: ArrayList<StatusInfo> = if (currentList.isNullOrEmpty()) {
          ArrayList()
        } else {
          ArrayList(currentList)
        }
        list.addAll(data)
        currentPage++
        getStatusLiveData().postValue(list)
      }

      /**
       * Network results come from the recommend-id pipeline above.
       */
      override fun createNetworkDataSource(): LiveData<Resource<List<StatusInfo>>> {
        return getRecommendContentList()
      }
    }.asLiveData()
  }

  /**
   * 获取当前状态列表
   * 
   * @return 当前状态列表
   */
  fun getCurrentStatusList(): List<StatusInfo> = getStatusLiveData().value ?: emptyList()

  /**
   * 重置状态LiveData
   */
  fun resetStatusLiveData() {
    // An empty list is left as it is, so observers are not notified again.
    if (getCurrentStatusList().isNotEmpty()) {
      getStatusLiveData().value = ArrayList()
    }
  }

  /**
   * 从指定索引移除项目
   * 
   * @param index 索引位置
   */
  fun removeAtIndex(index: Int) {
    // An out-of-range index is ignored, and a copy is edited so the list observers already hold
    // stays unchanged.
    getCurrentStatusList().also { currentList: List<StatusInfo> ->
      if (currentList.isNullOrEmpty() || index < 0 || index >= currentList.size) {
        return@also
      }
      val list = ArrayList(currentList)
      list.removeAt(index)
      getStatusLiveData().value = list
    }
  }

  /**
   * 在指定索引添加项目
   * 
   * @param statusInfo 状态信息
   * @param position 索引位置
   */
  fun addAt(statusInfo: StatusInfo, position: Int) {
    getCurrentStatusList().also { currentList: List<StatusInfo> ->
      if (position < 0 || position > currentList.size) {
        return@also
      }
      val list = ArrayList(currentList)
      list.add(position, statusInfo)
      getStatusLiveData().value = list
    }
  }

  /**
   * 获取状态列表LiveData
   * 
   * @return 状态列表LiveData
   */
  fun getStatusLiveData(): MutableLiveData<List<StatusInfo>> = statusLiveData.value

  /**
   * 发送内容查看记录
   * 
   * @param contentId 内容ID
   * @param viewTime 观看时长
   * @return Observable
   */
  fun postContentView(contentId: Int, viewTime: Int): Observable<ContentResult> = netDataSource.postContentView(ContentViewVo(contentId, viewTime))

  /**
   * 更新已查看的内容ID
   * 
   * @param ids ID列表
   */
  fun updateViewedContentIds(ids: List<Int?>) {
    // Null ids are dropped; the rest are recorded so later fetches skip them.
    recommendIdsAll.addAll(ids.filterNotNull())
  }

  /**
   * 释放资源
   */
  fun onDestroy() {
    // Both id lists are emptied, but statusLiveData and the singleton are kept.
    recommendIds.clear()
    recommendIdsAll.clear()
  }

  companion object {
    private var instance: StatusRepository? = null

    // 数据源
    private val localDataSource = LocalStatusDataSource.getInstance()

    private val netDataSource = NetStatusDataSource.getInstance()

    /**
     * 获取或创建单例实例
     * 
     * @return StatusRepository实例
     */
    fun getOrCreateInstance(): StatusRepository? {
      // Created on first request and kept until the process ends; onDestroy does not clear it.
      if (instance == null) {
        instance = StatusRepository()
      }
      return instance
    }

    /**
     * 获取单例实例
     * 
     * @return StatusRepository实例
     */
    fun getInstance(): StatusRepository = getOrCreateInstance()!!
  }
}
