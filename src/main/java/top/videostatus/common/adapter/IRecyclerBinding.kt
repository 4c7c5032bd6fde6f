package top.videostatus.common.adapter

/**
 * An item bound by the adapters: its layout is getItemViewType() and it is set as the binding
 * variable getVariableId().
 */
interface IRecyclerBinding {
    fun getVariableId(): Int

    fun getItemViewType(): Int

    fun getUniqueId(): Int
}
