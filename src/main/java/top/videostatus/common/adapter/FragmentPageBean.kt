package top.videostatus.common.adapter

import android.os.Bundle

/**
 * A pager page: the ARouter path of its fragment, the fragment's arguments and the tab title.
 */
class FragmentPageBean(val path: String, val bundle: Bundle?, val title: String)
