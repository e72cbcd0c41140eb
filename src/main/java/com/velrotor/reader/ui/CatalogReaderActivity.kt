package com.velrotor.reader.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.base.R
import com.velrotor.reader.base.fragment.AbstractSpreadFragment
import com.velrotor.reader.base.fragment.PageSpreadFragment
import com.velrotor.reader.base.model.Spread
import de.soltadex.zgo.application.weekli_spread_widget.SpreadWeekliFragment

/**
 * The reader: an issue's spreads in a pager; the data mark the Weekli spread.
 */
class CatalogReaderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        @Suppress("DEPRECATION")
        val spreads = intent.getParcelableArrayListExtra<Spread>(EXTRA_SPREADS).orEmpty()
        val pager = ViewPager(this)
        pager.id = R.id.reader_pager
        setContentView(pager)
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = spreads.size

            override fun getItem(position: Int): Fragment = spreads[position].let {
                if (it.isWeekli) SpreadWeekliFragment.newInstance(it) else PageSpreadFragment.newInstance(it)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val shown = spreads[position].hashCode()
                supportFragmentManager.fragments.filterIsInstance<AbstractSpreadFragment>()
                    .forEach { it.onVisibilityChanged(it.getItemId() == shown) }
            }
        })
    }

    companion object {
        const val EXTRA_TITLE = "reader_title"
        const val EXTRA_SPREADS = "reader_spreads"
    }
}
