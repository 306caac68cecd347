package com.free.ai.generate.master.module.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.free.ai.generate.master.base.base.BaseFragment

/**
 * Pages of the home screen, one per tab, in the order of the given list.
 */
class HomePagerAdapter(
    activity: FragmentActivity,
    private val fragments: List<BaseFragment<*>>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
