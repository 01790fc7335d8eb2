/*
 * Supplies the two search result pages to the pager: position 1 creates SearchUserFragment, and
 * every other position, in practice 0, creates SearchRoomFragment.
 */
package com.biz.roomlogic.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class SearchPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    private val count: Int = 2

    override fun getItemCount(): Int {
        return count
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 1) {
            SearchUserFragment()
        } else {
            SearchRoomFragment()
        }
    }

}
