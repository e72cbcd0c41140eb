/*
 * Lists the online environment's tab categories as tappable rows at the end of a tab. A tap asks
 * the hosting online environment activity to switch its pager to the tab with that title.
 */
package dk.velrotor.zgo_custom_navigation_guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velrotor.reader.base.model.json.modules.ZGOCustomNavigationGuideModuleConfiguration
import com.velrotor.reader.base.model.json.zgo_custom.OETabCategoryItem
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity

/**
 * The end of a tab: the online environment's tab categories; a tap moves its pager there.
 */
class ZGOCustomNavigationGuideModule :
    VLModule<ZGOCustomNavigationGuideModule.ViewHolder, ZGOCustomNavigationGuideModuleConfiguration>() {

    class ViewHolder(private val view: View) : ModuleViewHolder(view) {
        override fun getView(): View = view
        val list: LinearLayout = view.findViewById(R.id.ll_navigation_guide)
    }

    private var categories: List<OETabCategoryItem> = emptyList()

    override suspend fun initialize() {
        // The categories are set before contentReady, so the content is complete when it is
        // announced.
        categories = ZGOOnlineEnvironmentActivity.tabCategories()
        contentReady()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(layoutInflater.inflate(R.layout.navigation_guide_module, parent, false))

    override fun bindViewHolder(holder: ViewHolder, position: Int) {
        // The list is cleared first, so binding the same holder again does not stack a second set
        // of rows.
        holder.list.removeAllViews()
        for (category in categories) {
            val row = LayoutInflater.from(holder.list.context).inflate(R.layout.navigation_guide_item, holder.list, false) as TextView
            row.text = category.title
            // Outside that activity the tap does nothing; with two categories of the same title,
            // the first one's tab is chosen.
            row.setOnClickListener {
                (it.context as? ZGOOnlineEnvironmentActivity)?.viewPagerGoToPositionOfTitle(category.title)
            }
            holder.list.addView(row)
        }
    }
}
