/*
 * Shows a page of modules in a RecyclerView inside a SwipeRefreshLayout. newInstance stores the
 * module configurations. onViewCreated creates one module per recognized type, wires in its
 * configuration, lifecycle and host, and launches each module's initialize. Modules report back
 * through VLModule.Host: onModuleChanged redraws the whole list, and setRefreshing drives the
 * indicator. The adapter lists only visible modules and uses each module's index in modules as its
 * view type, so every holder comes from, and returns to, the module that created it.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.modules.types.VLModuleTypes
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.UserPreferences
import de.soltadex.zgo.application.modules.CSDFPModule_Factory
import de.soltadex.zgo.application.modules.CSModuleNewestIssue_Factory
import de.soltadex.zgo.application.modules.CSYoutubeModule_Factory
import de.soltadex.zgo.application.modules.oe_live_feed.CSOELiveFeedArticleTeaserModule_Factory
import dk.velrotor.zgo_custom_navigation_guide.ZGOCustomNavigationGuideModule_Factory
import kotlinx.coroutines.launch

/**
 * A page of modules: one module per configuration, created by its type through the app's factories, shown
 * in order in one list once its content is ready; pulling the list refreshes the modules that ask for it.
 */
class BaseModuleContainer : Fragment(), VLModule.Host {

    /**
     * Set only by newInstance, before the fragment attaches. Empty gives a blank page.
     */
    private var moduleConfigurations: List<ModuleItemConfiguration> = emptyList()
    /**
     * Built in onViewCreated. Configurations of unknown types are dropped, so an index here can
     * differ from the same entry's index in moduleConfigurations, but the order is kept.
     */
    private var modules: List<VLModule<ModuleViewHolder, ModuleItemConfiguration>> = emptyList()
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Lives as long as the fragment and reads modules on every call, so it follows a rebuilt list.
     */
    private val adapter = ModulesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        swipeRefreshLayout = SwipeRefreshLayout(requireContext())
        swipeRefreshLayout.addView(recyclerView)
        swipeRefreshLayout.setOnRefreshListener {
            // Example: with three modules, of which one needs swipe-to-refresh, only that one
            // refreshes, and its stopRefreshing reaches setRefreshing to end the indicator. With
            // none, the indicator is turned off here, or it would keep spinning.
            val refreshing = modules.filter { it.needsSwipeToRefresh }
            refreshing.forEach { it.onSwipeToRefresh() }
            if (refreshing.isEmpty()) swipeRefreshLayout.isRefreshing = false
        }
        return swipeRefreshLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mapNotNull drops every configuration for which createModule returns null.
        modules = moduleConfigurations.mapNotNull { configuration ->
            @Suppress("UNCHECKED_CAST")
            (createModule(configuration) as VLModule<ModuleViewHolder, ModuleItemConfiguration>?)?.also {
                it.moduleConfiguration = configuration
                // The view's lifecycle is used, not the fragment's, so module work stops when the
                // view is destroyed.
                it.fragmentLifecycleOwner = viewLifecycleOwner
                it.fragmentLifecycleScope = viewLifecycleOwner.lifecycleScope
                // The host is set before initialize runs, so callbacks made during initialization
                // reach this container.
                it.host = this
            }
        }
        for (module in modules) {
            // Each module initializes in its own coroutine, so a slow module doesn't delay the
            // others' content.
            viewLifecycleOwner.lifecycleScope.launch {
                module.initialize()
                // Recomputed after each initialize, because a module can set needsSwipeToRefresh
                // there, as CSYoutubeModule does.
                swipeRefreshLayout.isEnabled = modules.any { it.needsSwipeToRefresh }
            }
        }
    }

    override fun onModuleChanged(module: VLModule<*, *>) {
        // Calls after the view is gone are ignored. The full notify covers modules that became
        // visible or hidden, which adds or removes rows.
        if (view != null) adapter.notifyDataSetChanged()
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Ignored when the fragment has no view.
        if (view != null) swipeRefreshLayout.isRefreshing = refreshing
    }

    /**
     * The app's module for the configuration's type, through its factory; none for a type the app has no
     * module for.
     */
    private fun createModule(configuration: ModuleItemConfiguration): VLModule<*, *>? {
        // A configuration without a type yields no module.
        val type = configuration.type ?: return null
        return when (VLModuleTypes.mapStringToModuleType(type)) {
            VLModuleTypes.VLNewestIssue -> CSModuleNewestIssue_Factory.create(
                { KioskRepository() }, { OpenCatalogHelper() }, { DatabaseHelper.getDatabaseHelper() }, { UserPreferences.instance() }
            ).get()
            VLModuleTypes.VLDFP -> CSDFPModule_Factory.create { requireContext().applicationContext }.get()
            VLModuleTypes.VLYoutube -> CSYoutubeModule_Factory.create().get()
            VLModuleTypes.CSNavigationGuide -> ZGOCustomNavigationGuideModule_Factory.create().get()
            // Custom modules are picked by the raw type string; any unknown name yields no module.
            VLModuleTypes.CustomModule -> when (type) {
                "CSOELiveFeedArticleTeaserModule" -> CSOELiveFeedArticleTeaserModule_Factory.create { AuthenticateManager.instance }.get()
                else -> null
            }
            else -> null
        }
    }

    private inner class ModulesAdapter : RecyclerView.Adapter<ModuleViewHolder>() {
        /**
         * Recomputed on every access, so it follows each module's current isVisible. Example: with
         * A hidden and B and C shown, this is [B, C], and position 0 has view type 1.
         */
        private val shown get() = modules.filter { it.isVisible }

        override fun getItemCount() = shown.size

        // A module's index in the container is its view type, so each module creates its own holders.
        override fun getItemViewType(position: Int) = modules.indexOf(shown[position])

        /**
         * viewType is the owning module's index, so that module inflates the holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            modules[viewType].createViewHolder(LayoutInflater.from(parent.context), parent)

        /**
         * The position passed on is the row in the shown list, not the module's index.
         */
        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) =
            shown[position].bindViewHolder(holder, position)

        /**
         * itemViewType routes attach and detach to the module that created the holder.
         */
        override fun onViewAttachedToWindow(holder: ModuleViewHolder) = modules[holder.itemViewType].onAttach(holder)

        override fun onViewDetachedFromWindow(holder: ModuleViewHolder) = modules[holder.itemViewType].onDeAttach(holder)
    }

    companion object {
        @JvmStatic
        fun newInstance(modules: List<ModuleItemConfiguration>?, region: String?, configuration: TabbarItemConfiguration) =
            BaseModuleContainer().apply {
                // toList copies the list, so later changes to the caller's list don't reach this
                // page.
                moduleConfigurations = modules.orEmpty().toList()
            }
    }
}
