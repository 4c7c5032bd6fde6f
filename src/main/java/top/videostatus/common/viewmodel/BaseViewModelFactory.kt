/*
 * Gets a view model scoped to the fragment's ViewModelStore.
 */
package top.videostatus.common.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object BaseViewModelFactory {
    @JvmStatic
    fun <T : ViewModel> of(fragment: Fragment, modelClass: Class<T>): T = ViewModelProvider(fragment).get(modelClass)
}
