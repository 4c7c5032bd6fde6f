/*
 * Exposes paged network statuses and forwards list edits and view reporting to the
 * StatusRepository singleton. countLiveData acts as a page trigger: getNetStatusesLiveData sets it
 * to 0 and loadMoreStatus increments it. The view model keeps no list of its own, so edits such as
 * addAt and removeAt change the repository's data.
 */
package top.videostatus.status.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import io.reactivex.Observable
import top.videostatus.common.utils.LogUtil
import top.videostatus.common.viewmodel.BaseViewModel
import top.videostatus.common.viewmodel.Resource
import top.videostatus.status.bean.ContentResult
import top.videostatus.status.bean.StatusInfo
import top.videostatus.status.data.StatusRepository

class PostStatusViewModel : BaseViewModel() {
    private val statusRepository = StatusRepository.getInstance()
    private var countLiveData =
        MutableLiveData<Int>()
    private var netStatusLiveData: LiveData<Resource<List<StatusInfo>>>


    init {
        // Every count change re-reads statusRepository.getNetStatusList() and observes it again.
        netStatusLiveData = Transformations.switchMap(countLiveData) {
            statusRepository.getNetStatusList()
        }
    }

    fun addAt(data: StatusInfo, position: Int) {
        statusRepository.addAt(data, position)
    }

    fun getNetStatusesLiveData(): LiveData<Resource<List<StatusInfo>>> {
        // Returning the LiveData also resets the counter, so each call starts paging from 0 again.
        countLiveData.value = 0
        return this.netStatusLiveData
    }

    fun loadMoreStatus() {
        val times = countLiveData.value
        // The value is null only before getNetStatusesLiveData has run, and then nothing is
        // requested; otherwise 0 becomes 1, 1 becomes 2, and the log shows the old value.
        if (times != null) {
            countLiveData.value = times + 1
        }
        if (LogUtil.DEBUG) {
            Log.e(LogUtil.TAG, "loadMoreStatus $times")
        }
    }

    fun postContentView(contentId: Int, viewTime: Int): Observable<ContentResult> {
        return statusRepository.postContentView(contentId, viewTime)
    }

    fun removeAt(position: Int) {
        statusRepository.removeAtIndex(position)
    }

    fun resetData() {
        if (LogUtil.DEBUG) {
            Log.e(LogUtil.TAG, "resetData resetStatusLiveData")
        }
        statusRepository.resetStatusLiveData()
    }

    fun onDestroy() {
        statusRepository.onDestroy()
    }

    fun updateViewedContentIds(ids: MutableList<Int?>) {
        statusRepository.updateViewedContentIds(ids)
    }
}
