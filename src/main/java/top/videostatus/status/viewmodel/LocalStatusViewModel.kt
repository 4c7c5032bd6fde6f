/*
 * Turns a stream of directory paths into a list of statuses for a screen. getLocalStatusLiveData
 * builds, once, a switchMap from pathLiveData to a repository query, and loadStatuses then pushes
 * a path into it. Only successful loads reach the returned LiveData, while loading, error and
 * empty states go to BaseViewModel's callbacks.
 */
package top.videostatus.status.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.viewmodel.BaseViewModel
import top.videostatus.common.viewmodel.Resource
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.data.StatusRepository

class LocalStatusViewModel : BaseViewModel() {
    private val statusRepository = StatusRepository.getInstance()

    private var statusLiveData: LiveData<List<StatusInfo>>? = null
    private var pathLiveData: MutableLiveData<String>? = null


    /**
     * 按路径加载本地 status 列表
     */
    fun getLocalStatusLiveData(statusTag: Int): LiveData<List<StatusInfo>> {
        // The chain is built only on the first call, so the statusTag from that call is kept: a
        // later call with another tag returns the same LiveData, still using the first tag.
        if (statusLiveData == null) {
            pathLiveData = MutableLiveData()
            this.statusLiveData = Transformations.switchMap(pathLiveData!!) { path: String ->
                val statusListByPath =
                    statusRepository.getStatusListByPath(path, statusTag)
                val statusLiveData: MediatorLiveData<List<StatusInfo>> =
                    MediatorLiveData()
                // The repository result is observed only while this path's LiveData is: a new
                // path or the last observer leaving stops it.
                statusLiveData.addSource(statusListByPath) {
                    if (LogUtil.DEBUG) {
                        Log.d(LogUtil.TAG, "getStatusListByPath path:$path ${it.state} ${it.error} ${it.data}")
                    }
                    when (it.state) {
                        Resource.LoadState.STATE_LOADING -> {
                            onLoading()
                        }

                        Resource.LoadState.STATE_LOAD_SUCCESS -> {
                            statusLiveData.postValue(it.data)
                        }

                        Resource.LoadState.STATE_LOAD_ERROR -> {
                            // An error state is expected to carry a non-null error; a null one
                            // throws here.
                            onLoadError(it.error!!)
                        }

                        Resource.LoadState.STATE_LOAD_EMPTY -> {
                            onLoadEmpty()
                        }
                    }
                }
                statusLiveData
            }
        }
        return statusLiveData!!
    }

    /**
     * This must follow getLocalStatusLiveData, since pathLiveData is null until then and !! would
     * throw; setting value also requires the main thread.
     */
    fun loadStatuses(path: String) {
        pathLiveData!!.value = path
    }

}
