package top.videostatus.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Builds each page once through ARouter, so getItem returns the same fragment every time. The
 * one-argument constructor keeps the user-visible hints the pages rely on.
 */
@Suppress("DEPRECATION")
class FragmentPagerAdapter(fm: FragmentManager) : androidx.fragment.app.FragmentPagerAdapter(fm) {

    private val pages = ArrayList<FragmentPageBean>()
    private val fragments = ArrayList<Fragment>()

    fun setPageBean(list: List<FragmentPageBean>) {
        pages.clear()
        pages.addAll(list)
        fragments.clear()
        list.mapTo(fragments) {
            ARouter.getInstance().build(it.path).with(it.bundle).navigation() as Fragment
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].title
}
