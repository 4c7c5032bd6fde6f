/*
 * Adapts an RxJava Observable to LiveData of Resource for NetworkBoundResource-style consumers.
 */
package top.videostatus.common.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs the observable once, when first observed: loading, then success for each item or error.
 */
class ObserverLiveData<T>(private val observable: Observable<T>) : LiveData<Resource<T>>() {

    /**
     * Keeps a later onActive, after observers leave and return, from subscribing a second time.
     */
    private var subscribed = false

    @SuppressLint("CheckResult")
    override fun onActive() {
        if (subscribed) return
        subscribed = true
        // onActive runs on the main thread, so value can be set directly.
        value = Resource.loading<T>()
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ value = Resource.success(it) }, { value = Resource.error<T>(null, it) })
    }
}
