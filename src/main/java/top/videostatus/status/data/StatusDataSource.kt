package top.videostatus.status.data

import androidx.lifecycle.LiveData
import top.videostatus.common.viewmodel.Resource
import top.videostatus.status.bean.StatusInfo

/**
 * 数据源接口
 * 定义数据访问的统一接口
 */
interface StatusDataSource {
  /**
   * 根据路径获取视频状态列表
   * 
   * @param path 文件路径
   * @param count 数量
   * @param type 媒体类型
   * @return LiveData包装的资源结果
   */
   fun getStatusByPath(path: String, count: Int, type: Int): LiveData<Resource<List<StatusInfo>>>
}
