/*
 * Holds a load state in LiveData that BaseContentFragment observes to show error or empty views.
 * Subclasses call the onLoading, onLoadError and onLoadEmpty setters.
 */
package top.videostatus.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import top.videostatus.common.utils.LogUtil

open class BaseViewModel : ViewModel() {

    /**
     * Kept mutable and private; getLoadState exposes it read-only.
     */
    private val loadState = MutableLiveData<Resource.LoadState>()

    fun getLoadState(): LiveData<Resource.LoadState> = loadState

    fun onLoading() {
        // Assigning value requires the main thread, so all three setters must be called there.
        loadState.value = Resource.LoadState.STATE_LOADING
    }

    fun onLoadError(throwable: Throwable) {
        LogUtil.e("${javaClass.simpleName}, onLoadError: ${throwable.message}")
        loadState.value = Resource.LoadState.STATE_LOAD_ERROR
    }

    fun onLoadEmpty() {
        loadState.value = Resource.LoadState.STATE_LOAD_EMPTY
    }
}
