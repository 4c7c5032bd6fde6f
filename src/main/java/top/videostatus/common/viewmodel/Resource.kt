/*
 * Wraps a value of type T with one of four load states and an optional throwable. The factories
 * set the state; only error() can carry a non-null throwable.
 */
package top.videostatus.common.viewmodel

class Resource<T>(val state: LoadState, val data: T?, val error: Throwable?) {
    enum class LoadState {
        STATE_LOADING,
        STATE_LOAD_EMPTY,
        STATE_LOAD_SUCCESS,
        STATE_LOAD_ERROR
    }


    companion object {
        fun <T> empty(data: T?): Resource<T> = Resource(LoadState.STATE_LOAD_EMPTY, data, null)

        fun <T> empty(): Resource<T> {
            return empty(null)
        }

        /**
         * Since data has a default, Java callers also get error(throwable) with null data. Kotlin
         * callers who omit data must name the throwable argument.
         */
        @JvmOverloads
        fun <T> error(data: T? = null, throwable: Throwable?): Resource<T> =
            Resource(LoadState.STATE_LOAD_ERROR, data, throwable)

        fun <T> loading(data: T): Resource<T> = Resource(LoadState.STATE_LOADING, data, null)

        fun <T> loading(): Resource<T> = Resource(LoadState.STATE_LOADING, null, null)

        fun <T> success(data: T): Resource<T> = Resource(LoadState.STATE_LOAD_SUCCESS, data, null)
    }

}
