/*
 * Shows the configured tab categories as a pager with a tab strip, kept in step by listeners in
 * both directions, and hides both while a module container is shown. refreshTabs rebuilds tabs and
 * pages from the app config and keeps the current index where it can. viewPagerGoToPositionOfTitle
 * removes any shown module and jumps to the page with a given title. tabCategories parses the
 * categories for this screen and for the navigation guide module.
 */
package dk.velrotor.news_modules.zgo_custom.online_environment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.model.json.zgo_custom.OETabCategoryItem
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.DrawerActivity
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.zgo_custom.navdrawer.ZGODrawerFragment

/**
 * The online environment: a tab per configured category, each a module container.
 */
class ZGOOnlineEnvironmentActivity : DrawerActivity() {

    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var pagerAdapter: OECategoriesPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set up here, before the views below are looked up.
        setUpDrawer(R.layout.activity_online_environment)
        supportActionBar?.title = ""
        viewPager = findViewById(R.id.oe_pager)
        tabLayout = findViewById(R.id.oe_tabs)
        pagerAdapter = OECategoriesPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // Swipes move the tab strip; the tab listener added below moves the pager when a tab is
        // tapped.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A sub-category's tab is marked in the drawer under its parent.
                val category = pagerAdapter.categoryList[position]
                if (!category.subCategoryTo.isNullOrBlank()) {
                    (supportFragmentManager.findFragmentById(R.id.navigation_drawer_fragment) as ZGODrawerFragment?)
                        ?.updateSubCategory(category.subCategoryTo!!, category.title)
                }
            }
        })
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        refreshTabs()
    }

    /**
     * Reads the tab categories again, so a new My Themes choice shows.
     */
    fun refreshTabs() {
        val categories = tabCategories()
        val current = viewPager.currentItem
        tabLayout.removeAllTabs()
        // Tabs are added unselected, so building the strip does not page through every tab.
        categories.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title), false) }
        pagerAdapter.setItems(categories)
        // Selecting the tab moves the pager through the tab listener, so the adapter already has
        // the new list. The old index is clamped: page 4 with three categories selects tab 2, and
        // with no categories index -1 finds no tab and nothing is selected.
        tabLayout.getTabAt(current.coerceAtMost(categories.size - 1))?.select()
    }

    fun viewPagerGoToPositionOfTitle(title: String) {
        val position = pagerAdapter.categoryList.indexOfFirst { it.title == title }
        // An unknown title leaves the screen as it is, module container included.
        if (position < 0) return
        showPager()
        viewPager.currentItem = position
    }

    override fun onModuleContainerShown() {
        viewPager.visibility = View.GONE
        tabLayout.visibility = View.GONE
    }

    private fun showPager() {
        supportFragmentManager.findFragmentById(R.id.module_container)?.let {
            // commitNow removes the module at once, so it is gone before the pager and tabs are
            // made visible again.
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        findViewById<ImageView>(R.id.iv_topbar_logo).visibility = View.VISIBLE
        supportActionBar?.title = ""
        viewPager.visibility = View.VISIBLE
        tabLayout.visibility = View.VISIBLE
    }

    /**
     * A new parser is built on each call, and a null parse result becomes an empty list.
     */
    companion object {
        /** The tab categories of the app config. */
        fun tabCategories(): List<OETabCategoryItem> =
            Moshi.Builder().add(ModuleConfigurationParser()).add(KotlinJsonAdapterFactory()).build()
                .adapter<List<OETabCategoryItem>>(Types.newParameterizedType(List::class.java, OETabCategoryItem::class.java))
                .fromJson(AppConfig.getConfig().onlineEnvironmentConfig.getJSONArray("tab_categories").toString()).orEmpty()
    }
}
