/*
 * Shows a dialog listing the themes from the config's "emarsys_push_themes", minus those flagged
 * excludeFromMyThemes, each with its saved check state. Save writes the adapter's items as JSON
 * under zgo_theme_check_boxes in the default SharedPreferences, asks a hosting
 * ZGOOnlineEnvironmentActivity to refresh its tabs, and dismisses. Cancel dismisses without
 * writing anything.
 */
package dk.velrotor.news_modules.zgo_custom.navdrawer.my_themes_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.model.json.zgo_custom.ThemeItem
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity

/**
 * Choosing the My Themes tab's themes: the configured themes (without those excluded from My Themes) with
 * the saved choice, saved under zgo_theme_check_boxes, which the My Themes tab reads.
 */
class MyThemesSettingsDialogFragment : DialogFragment() {

    /**
     * One adapter for MutableList<ThemeItem> reads both the config array and the saved value, so
     * both use the same JSON shape.
     */
    private val themesJsonAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<MutableList<ThemeItem>>(Types.newParameterizedType(MutableList::class.java, ThemeItem::class.java))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.push_themes_settings_dialog_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Nothing saved parses "[]" to an empty list, and orEmpty covers a saved JSON null.
        val saved = themesJsonAdapter.fromJson(prefs.getString(THEME_CHECK_BOXES, null) ?: "[]").orEmpty()
        // !! throws when the config array parses to null.
        val themes = themesJsonAdapter.fromJson(AppConfig.getConfig().settings.getJSONArray("emarsys_push_themes").toString())!!
            .filter { !it.excludeFromMyThemes }
            .onEach { theme -> theme.isChecked = saved.firstOrNull { it.title == theme.title }?.isChecked ?: theme.isChecked }
            .toMutableList()

        val adapter = ThemeChoiceListAdapter(requireContext())
        // The adapter gets the merged list, and its items are what Save writes back.
        adapter.setItems(themes)
        view.findViewById<RecyclerView>(R.id.rv_push_themes_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<TextView>(R.id.tv_push_themes_settings_title).setText(R.string.my_themes_settings_title_text)
        view.findViewById<MaterialButton>(R.id.mb_push_themes_settings_accept).apply {
            setText(R.string.save)
            setOnClickListener {
                // Only the listed themes are written, so saved entries whose titles left the
                // config, and themes excluded from My Themes, drop out of the stored value.
                prefs.edit().putString(THEME_CHECK_BOXES, themesJsonAdapter.toJson(adapter.items)).apply()
                (activity as? ZGOOnlineEnvironmentActivity)?.refreshTabs()
                // Runs after the write and the refresh request, so the tabs are refreshed from the
                // new value.
                dismiss()
            }
        }
        view.findViewById<MaterialButton>(R.id.mb_push_themes_settings_cancel).apply {
            // Cancel writes nothing, so the stored choice stays as it was.
            setText(R.string.cancel)
            setOnClickListener { dismiss() }
        }
    }

    companion object {
        const val THEME_CHECK_BOXES = "zgo_theme_check_boxes"
    }
}
