/*
 * Supplies one fragment per online-environment category tab to a view pager. A normal tab uses its
 * category. A "my themes" tab joins the categories of the checked themes stored in preferences
 * into a comma-separated string. If none are checked, that tab shows MyThemesTabFragment.
 * Otherwise the module configuration comes from the tab itself or is parsed from the shared
 * online-environment config. The category is written into the live-feed teaser modules, and a
 * navigation guide module is appended if none exists; the result goes to a BaseModuleContainer.
 */
package dk.velrotor.news_modules.zgo_custom.online_environment

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.preference.PreferenceManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ZGOCustomNavigationGuideModuleConfiguration
import com.velrotor.reader.base.model.json.zgo_custom.OETabCategoryItem
import com.velrotor.reader.base.model.json.zgo_custom.ThemeItem
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.BaseModuleContainer
import dk.velrotor.news_modules.zgo_custom.navdrawer.my_themes_settings.MyThemesTabFragment

/**
 * Pager adapter that creates a module container fragment for each online environment category tab.
 */
class OECategoriesPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Key in the online-environment config for the module setup used by tabs that carry none of
     * their own.
     */
    private val CATEGORY_MODULES_CONFIGURATION = "category_modules_configuration"
    /**
     * Preferences key for the "my themes" selection, separate from the push-theme key.
     */
    private val THEME_CHECK_BOXES = "zgo_theme_check_boxes"
    /**
     * Marker returned in place of a category; getItem turns it into MyThemesTabFragment.
     */
    private val NO_SELECTED_THEMES = "no_selected_themes"

    private val moshi = Moshi.Builder().add(ModuleConfigurationParser()).add(KotlinJsonAdapterFactory()).build()
    private val categoryConfigJsonAdapter = moshi.adapter<TabbarItemConfiguration>(TabbarItemConfiguration::class.java)
    private val themesJsonAdapterType = Types.newParameterizedType(MutableList::class.java, ThemeItem::class.java)
    private val themesJsonAdapter = moshi.adapter<MutableList<ThemeItem>>(themesJsonAdapterType)

    /**
     * Replace through setItems so the pager is notified.
     */
    var categoryList = listOf<OETabCategoryItem>()

    override fun getCount(): Int {
        return categoryList.size
    }

    override fun getItem(position: Int): Fragment {
        val categoryTab = categoryList[position]
        val category = getCategoryForCategoryTab(categoryTab)

        // Checked before any configuration is parsed, since this tab needs none.
        if(category == NO_SELECTED_THEMES) {
            return MyThemesTabFragment()
        }

        val categoryFragment = when(categoryTab.categoryModulesConfiguration) {
            null -> {
                // Parsed afresh on every call, so each tab mutates its own configuration object
                // rather than a shared one.
                val configurationJson = AppConfig.getConfig().onlineEnvironmentConfig.getJSONObject(CATEGORY_MODULES_CONFIGURATION).toString()
                if (configurationJson.isNotBlank()) {
                    categoryConfigJsonAdapter.fromJson(configurationJson)?.let {
                        addCategoryToTeaserModules(it, category)
                        addNavigationGuideModule(it)
                        BaseModuleContainer.newInstance(it.modules, it.region?.firstOrNull(), it)
                    } ?: Fragment()
                } else {
                    Fragment()
                }
            }
            else -> {
                // The tab's own configuration is mutated in place and may be reused later; the
                // category extra is simply overwritten, and the guide check prevents a second
                // guide module.
                categoryTab.categoryModulesConfiguration?.let { addCategoryToTeaserModules(it, category) }
                categoryTab.categoryModulesConfiguration?.let { addNavigationGuideModule(it) }
                return BaseModuleContainer.newInstance(categoryTab.categoryModulesConfiguration?.modules, categoryTab.categoryModulesConfiguration?.region?.firstOrNull(), categoryTab.categoryModulesConfiguration!!)
            }
        }
        return categoryFragment
    }

    private fun getCategoryForCategoryTab(categoryTab: OETabCategoryItem): String {
        // Only an explicit true counts; null or false fall through to the tab's own category.
        return if(categoryTab.isMyThemes == true) {
            val selectedThemesList = ArrayList<String>()
            val savedThemeListJson = PreferenceManager.getDefaultSharedPreferences(ContextHolder.instance.context).getString(THEME_CHECK_BOXES, "")
            if (savedThemeListJson.isNullOrBlank()) {
                NO_SELECTED_THEMES
            } else {
                val savedThemeItemsList: List<ThemeItem>? = themesJsonAdapter.fromJson(savedThemeListJson)
                savedThemeItemsList?.let {
                    for (current in savedThemeItemsList) {
                        // Unchecked themes and themes without a category are skipped. Example:
                        // checked themes with categories "a" and "b" give "a,b".
                        if (current.isChecked && !current.category.isNullOrBlank()) {
                            selectedThemesList.add(current.category!!)
                        }
                    }
                }

                if(selectedThemesList.size > 0)
                    TextUtils.join(",", selectedThemesList)
                else NO_SELECTED_THEMES
            }
        } else {
            categoryTab.category.toString()
        }
    }

    private fun addCategoryToTeaserModules(categoryModulesConfiguration: TabbarItemConfiguration, category: String) {
        // Requires a non-null module list; the non-null assertion throws otherwise.
        categoryModulesConfiguration.modules!!.forEach {
            if (it.type == "CSOELiveFeedArticleTeaserModule") {
                // Copies any existing extras so other keys survive next to the added category.
                val extra = it.extra?.toMutableMap() ?: mutableMapOf()
                extra["category"] = category
                it.extra = extra
            }
        }
    }

    private fun addNavigationGuideModule(categoryModulesConfiguration: TabbarItemConfiguration) {
        // Added only when no module of this type exists, and then at the end of the list.
        val navigationGuide = categoryModulesConfiguration.modules?.firstOrNull { it.type == "CSModuleZGONavigationGuide" }
        if(navigationGuide == null) {
            val moduleItemConfiguration = ZGOCustomNavigationGuideModuleConfiguration()
            moduleItemConfiguration.type = "CSModuleZGONavigationGuide"
            // If the module list is null, nothing is added.
            categoryModulesConfiguration.modules?.add(moduleItemConfiguration)
        }
    }

    fun setItems(newListOfItems: List<OETabCategoryItem>) {
        categoryList = newListOfItems
        // Together with getItemPosition, every existing page is rebuilt from the new list.
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so changed tabs or theme selections take effect.
        return POSITION_NONE
    }
}
