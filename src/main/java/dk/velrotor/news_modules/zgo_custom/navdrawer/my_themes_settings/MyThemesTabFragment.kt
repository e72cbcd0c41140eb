package dk.velrotor.news_modules.zgo_custom.navdrawer.my_themes_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import dk.velrotor.news_modules.R

/**
 * The My Themes tab while no theme is chosen: a text and the way to the choice.
 */
class MyThemesTabFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.my_themes_tab_fragment, container, false).also { view ->
            view.findViewById<Button>(R.id.btn_choose_my_themes).setOnClickListener {
                MyThemesSettingsDialogFragment().show(parentFragmentManager, "MyThemesSettings")
            }
        }
}
