/*
 * Supplies the initializer for a lazily created recommend-id LiveData, so each invocation returns
 * a new MutableLiveData that already holds an empty list.
 */
package top.videostatus.status.data

import androidx.lifecycle.MutableLiveData

/**
 * 简单的LiveData工厂，创建值为空列表的推荐ID LiveData
 */
internal class EmptyIdsLiveDataFactory private constructor() : () -> MutableLiveData<List<Int>> {
  override fun invoke(): MutableLiveData<List<Int>> =
    MutableLiveData<List<Int>>().apply { value = emptyList() }

  companion object {
    val instance = EmptyIdsLiveDataFactory()
  }
}
