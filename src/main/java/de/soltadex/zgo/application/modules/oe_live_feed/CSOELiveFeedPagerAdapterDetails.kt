/*
 * Supplies one detail fragment per FullRSS item, in list order. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed, and pages out of range
 * are destroyed while their saved state is kept.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrotor.reader.base.model.FullRSS

/**
 * One detail page per live-feed item.
 */
class CSOELiveFeedPagerAdapterDetails(fragmentManager: FragmentManager, private val items: List<FullRSS>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = items.size

    /**
     * Each call builds a new fragment from the item at that position.
     */
    override fun getItem(position: Int): Fragment = CSOELiveFeedDetailFragment.newInstance(items[position])
}
