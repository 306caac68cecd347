/*
 * Supplies ViewPager2 with a fixed list of fragments, one page per entry. The secondary
 * constructor takes the fragment manager and lifecycle from a FragmentActivity and copies the
 * given list.
 */
package com.free.ai.generate.master.module.feedback.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class HelpPagerAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle,
    private val fragments: MutableList<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    constructor(activity: FragmentActivity, fragments: List<Fragment>) : this(
        activity.supportFragmentManager, activity.lifecycle, fragments.toMutableList()
    )

    override fun getItemCount(): Int = fragments.size
    /**
     * Returns the stored instance for that position rather than building a new one.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
