/*
 * Scans one directory on an IO thread and turns its files into StatusInfo list items. Files named
 * .nomedia are dropped, as are paths recorded in the downloaded-status preferences, and the rest
 * are filtered by the requested media type. The finished list is sorted newest first by
 * modification time and emitted once. The Observable reaches callers wrapped in ObserverLiveData
 * as a Resource, and the class is reached through a lazily created companion singleton.
 */
package top.videostatus.status.data

import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import top.videostatus.common.utils.Constants
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.utils.SpUtil
import top.videostatus.common.utils.SystemUtil
import top.videostatus.common.viewmodel.ObserverLiveData
import top.videostatus.common.viewmodel.Resource
import top.videostatus.status.BR
import top.videostatus.status.R
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.util.SpConstants

/**
 * 本地数据源
 * 从本地存储获取视频状态列表
 */
class LocalStatusDataSource private constructor() : StatusDataSource {

  /**
   * 根据路径获取视频状态列表
   * 从本地文件系统扫描媒体文件
   * 
   * @param path 文件路径
   * @param count 数量
   * @param type 媒体类型
   * @return LiveData包装的资源结果
   */
  override fun getStatusByPath(path: String, count: Int, type: Int): LiveData<Resource<List<StatusInfo>>> {
    // The block runs on subscription, and subscribeOn(Schedulers.io()) keeps the directory listing
    // and the image header reads off the main thread.
    val dataObservable = Observable.create<List<StatusInfo>> { emitter ->
      val file = File(path)
      if (LogUtil.DEBUG) {
        Log.d(LogUtil.TAG, "getStatusByPath path: $path, type:$type")
      }
      
      // A missing path, or one that listFiles cannot list (for example a plain file), ends the
      // stream with onError rather than an empty list.
      if (!file.exists() || file.listFiles() == null) {
        emitter.onError(Throwable("Directory No Exist"))
        return@create
      }
      
      if (LogUtil.DEBUG) {
        Log.d(LogUtil.TAG, "getStatusByPath $path ${file.listFiles()!!.size}")
      }
      
      // The directory is listed again, so an empty result still completes normally with an empty
      // list.
      val listFiles = file.listFiles()
      if (listFiles == null || listFiles.isEmpty()) {
        emitter.onNext(ArrayList())
        emitter.onComplete()
        return@create
      }
      
      val size = listFiles.size
      // Files already in the downloaded-status preferences are counted here, not shown.
      var downloadedCount = 0
      var skippedCount = 0
      val statusInfos = ArrayList<StatusInfo>()
      
      for (pathFile in listFiles) {
        // Each file bumps exactly one of downloadedCount, skippedCount or statusInfos, so the three
        // always sum to the number of files visited so far.
        if (pathFile.absolutePath.endsWith(".nomedia")) {
          skippedCount++
        } else if (SpUtil.getIsContainKey(SpConstants.SP_NAME_DOWNLOADED_STATUS, pathFile.absolutePath)) {
          downloadedCount++
        } else {
          // 媒体类型不为 2 的文件读取图片尺寸
          if (SystemUtil.getMediaType(pathFile.absolutePath, Constants.ITEM_TYPE_IMAGE) != Constants.ITEM_TYPE_VIDEO) {
            // MEDIA_TYPE_ALL keeps files from both branches, MEDIA_TYPE_IMAGE only files that are not
            // videos, and MEDIA_TYPE_VIDEO only videos; anything rejected still counts in skippedCount.
            if (type == Constants.MEDIA_TYPE_ALL || type == Constants.MEDIA_TYPE_IMAGE) {
              val info = StatusInfo()
              
              // With inJustDecodeBounds set, decodeFile only reads the image header to fill
              // outWidth and outHeight and allocates no pixel memory.
              val option = BitmapFactory.Options()
              option.inJustDecodeBounds = true
              BitmapFactory.decodeFile(pathFile.absolutePath, option)
              info.height = option.outHeight
              info.width = option.outWidth
              
              info.path = pathFile.absolutePath
              info.itemId = BR.item
              info.viewType = R.layout.layout_status_item
              
              statusInfos.add(info)
            } else {
              skippedCount++
            }
          } else {
            // Video items keep StatusInfo's default width and height, because only the image
            // branch reads dimensions.
            if (type == Constants.MEDIA_TYPE_ALL || type == Constants.MEDIA_TYPE_VIDEO) {
              val info = StatusInfo()
              info.path = pathFile.absolutePath
              info.itemId = BR.item
              info.viewType = R.layout.layout_status_item
              
              statusInfos.add(info)
            } else {
              skippedCount++
            }
          }
        }
        
        // The sum reaches size only after the last file, so onNext and onComplete run once with
        // the whole list. Example: three files, one .nomedia, one downloaded and one image with
        // MEDIA_TYPE_ALL give 1 + 1 + 1 = 3 on the third pass.
        if (statusInfos.size + downloadedCount + skippedCount == size) {
          if (statusInfos.size > 1) {
            // Newest files come first; a file removed during the scan has lastModified 0 and sorts
            // last.
            statusInfos.sortByDescending {
              File(it.path).lastModified()
            }
          }
          emitter.onNext(statusInfos)
          emitter.onComplete()
        }
      }

      // This runs after the emission, so it only logs the final counts.
      if (LogUtil.DEBUG) {
        Log.d(LogUtil.TAG, "getStatusByPath end, data:${statusInfos.size} $downloadedCount $skippedCount")
      }
    }.subscribeOn(Schedulers.io())
    
    return ObserverLiveData(dataObservable)
  }

  companion object {
    /**
     * Created on first request and kept for the life of the process.
     */
    private var instance: LocalStatusDataSource? = null
    
    /**
     * 获取或创建单例实例
     * 
     * @return LocalStatusDataSource实例
     */
    fun getOrCreateInstance(): LocalStatusDataSource? {
      if (instance == null) {
        instance = LocalStatusDataSource()
      }
      return instance
    }

    /**
     * 获取单例实例
     * 
     * @return LocalStatusDataSource实例
     */
    fun getInstance(): LocalStatusDataSource = getOrCreateInstance()!!
  }
}
