package top.videostatus.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * The first local value decides. Without a fetch every local value is emitted as success. With one,
 * the network's loading state is ignored, an error is emitted, and a success is saved to local,
 * whose changes are then emitted as success.
 */
abstract class NetworkBoundResource<ResultType> {

    private val result = MediatorLiveData<Resource<ResultType>>()
    private var started = false

    protected abstract fun shouldFetchFromNetwork(data: ResultType): Boolean

    protected abstract fun loadFromLocal(): LiveData<ResultType>

    protected abstract fun saveToLocal(data: ResultType)

    protected abstract fun createNetworkDataSource(): LiveData<Resource<ResultType>>

    fun asLiveData(): LiveData<Resource<ResultType>> {
        if (!started) {
            started = true
            val local = loadFromLocal()
            result.addSource(local) { data ->
                result.removeSource(local)
                if (shouldFetchFromNetwork(data)) {
                    fetchFromNetwork(local)
                } else {
                    result.addSource(local) { result.value = Resource.success(it) }
                }
            }
        }
        return result
    }

    private fun fetchFromNetwork(local: LiveData<ResultType>) {
        val network = createNetworkDataSource()
        result.addSource(network) { resource ->
            when (resource.state) {
                Resource.LoadState.STATE_LOAD_SUCCESS -> {
                    result.removeSource(network)
                    // The value from before the save is not a change and is skipped.
                    val stale = local.value
                    resource.data?.let { saveToLocal(it) }
                    result.addSource(local) {
                        if (it !== stale) result.value = Resource.success(it)
                    }
                }
                Resource.LoadState.STATE_LOAD_ERROR -> {
                    result.removeSource(network)
                    result.value = Resource.error<ResultType>(null, resource.error)
                }
                else -> {
                }
            }
        }
    }
}
