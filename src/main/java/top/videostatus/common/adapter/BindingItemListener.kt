/*
 * Callback given each item's binding right after it is bound, with its position.
 */
package top.videostatus.common.adapter

import androidx.databinding.ViewDataBinding

interface BindingItemListener {
    fun onItemBind(viewBinding: ViewDataBinding, position: Int)
}
