package com.free.ai.generate.master.module.mine

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The mine tab's two pages of saved works: position 0 the art images, 1 the art videos.
 */
class MineWorksPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        MineWorksFragment.newInstance(isVideo = position == 1)
}
