/*
 * Serves ViewPager2 pages from a list of prebuilt fragments, one page per entry, indexed directly
 * by position.
 */
package com.obdenix.ktframework.app.mvp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 简介: 配合 Tablayout 使用的的 Fragment 适配器，
 */
class BaseTabFragmentAdapter(
    fragmentActivity: FragmentActivity,
    list: ArrayList<BaseFragment<*>>
) : FragmentStateAdapter(fragmentActivity) {

    private var mFragmentList: ArrayList<BaseFragment<*>>? = list

    override fun getItemCount(): Int = mFragmentList?.size ?: 0

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance, not a new fragment.
        return mFragmentList!![position]
    }

}
