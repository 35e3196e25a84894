package app.bus.core.ui.screen.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.BaseFragment

/** The main page's tabs, one page per fragment of the list, in its order. */
class MainPagerAdapter(fragment: Fragment, private val fragments: MutableList<BaseFragment<*>>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
