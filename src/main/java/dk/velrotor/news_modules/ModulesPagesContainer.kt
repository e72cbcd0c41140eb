/*
 * Shows a ViewPager with one BaseModuleContainer per page of the TabbarItemConfiguration. Each
 * page receives its own modules, its first region entry and its page configuration. The
 * configuration is set only by newInstance; without one, the pager has zero pages.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * A configuration of several pages: one module container per page, side by side.
 */
class ModulesPagesContainer : Fragment() {

    private var configuration: TabbarItemConfiguration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pages = configuration?.pages.orEmpty()
        return ViewPager(requireContext()).apply {
            // The page adapter adds fragments into the pager by its id, so a pager built in code
            // needs one.
            id = R.id.modules_pages_pager
            // Uses childFragmentManager, so the page fragments belong to this fragment and go with
            // it.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = pages.size

                // The first region entry is passed, or null when the page has none.
                override fun getItem(position: Int): Fragment =
                    BaseModuleContainer.newInstance(pages[position].modules, pages[position].region?.firstOrNull(), pages[position])
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(configuration: TabbarItemConfiguration) = ModulesPagesContainer().apply {
            this.configuration = configuration
        }
    }
}
