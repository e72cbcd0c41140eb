/*
 * Shows a dialog where the user picks push-notification themes and stores the choice as a JSON
 * list in the default shared preferences. The stored list and the list from the app config are
 * merged: the config decides which themes exist and in what order, and the stored list supplies
 * the checked state, matched by title. The merged list is written back before it is shown. Themes
 * that belong only to the other environment are left out of the list, kept in a separate list, and
 * appended again on save, so their stored state is kept. Saving needs both login credentials and
 * the targeting consent group; otherwise an alert explains which one is missing.
 */
package dk.velrotor.news_modules.zgo_custom.navdrawer.push_themes_settings

import android.content.SharedPreferences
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.model.json.zgo_custom.ThemeItem
import com.velrotor.reader.base.preferences.ConsentPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.AppConfig
import dk.velrotor.news_modules.R
import dk.velrotor.news_modules.UniverseActivity
import dk.velrotor.news_modules.zgo_custom.navdrawer.my_themes_settings.ThemeChoiceListAdapter
import dk.velrotor.news_modules.zgo_custom.online_environment.ZGOOnlineEnvironmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushThemesSettingsDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView, so onViewCreated, getThemesList and onAcceptClicked depend on that
     * having run first.
     */
    private lateinit var sharedPrefs: SharedPreferences
    /**
     * Key of the JSON array in the app config settings that defines the themes on offer.
     */
    private val EMARSYS_PUSH_THEMES = "emarsys_push_themes"
    /**
     * Preferences key holding the user's full theme list, with checked states, as JSON.
     */
    private val PUSH_THEME_CHECK_BOXES = "zgo_push_theme_check_boxes"
    /**
     * Consent group that must be checked before a selection may be saved.
     */
    private val TARGETING_GROUP_IDENTIFIER = "targeting"

    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val themesJsonAdapterType = Types.newParameterizedType(MutableList::class.java, ThemeItem::class.java)
    /**
     * One adapter both parses config and stored JSON into ThemeItem lists and serialises them
     * back.
     */
    private val themesJsonAdapter = moshi.adapter<MutableList<ThemeItem>>(themesJsonAdapterType)
    /**
     * Themes filtered out for the current environment, held here so onAcceptClicked can store them
     * again with the visible ones.
     */
    var hiddenThemesList = mutableListOf<ThemeItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.push_themes_settings_dialog_fragment, container, false)
        dialog?.setTitle("Push Themen")
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle = view.findViewById<TextView>(R.id.tv_push_themes_settings_title)
        val btnAccept = view.findViewById<MaterialButton>(R.id.mb_push_themes_settings_accept)
        val btnCancel = view.findViewById<MaterialButton>(R.id.mb_push_themes_settings_cancel)
        val themesListRv = view.findViewById<RecyclerView>(R.id.rv_push_themes_list)

        tvTitle.text = resources.getString(R.string.push_themes_settings_title_text)
        btnAccept.text = resources.getString(R.string.save)
        btnCancel.text = resources.getString(R.string.cancel)

        val choiceThemesAdapter = ThemeChoiceListAdapter(requireContext())
        themesListRv.adapter = choiceThemesAdapter
        themesListRv.layoutManager = LinearLayoutManager(activity)
        // Besides returning the list, this rewrites the stored preferences value with the merged
        // result.
        val themesList = getThemesList()
        // Reset on each view creation so a reused fragment does not collect duplicates.
        hiddenThemesList = mutableListOf()
        themesList?.let {
            // A host of any other activity type hides nothing.
            when(activity) {
                // e-paper environment: hide themes meant only for the online environment
                is UniverseActivity -> {
                    for(themeItem in themesList) {
                        if(themeItem.showOnlyInOnlineEnvironment) {
                            hiddenThemesList.add(themeItem)
                        }
                    }
                }

                // online environment: hide themes meant only for the e-paper environment
                is ZGOOnlineEnvironmentActivity -> {
                    for(themeItem in themesList) {
                        if(themeItem.showOnlyInEpaperEnvironment) {
                            hiddenThemesList.add(themeItem)
                        }
                    }
                }
            }
            themesList.removeAll(hiddenThemesList)
            choiceThemesAdapter.setItems(themesList)
        }

        btnAccept.setOnClickListener {
            // Both checks must pass; failing either shows the explanatory alert instead of saving.
            if (UserPreferences.instance().hasCredentials && ConsentPreferences.instance().isConsentGroupChecked(TARGETING_GROUP_IDENTIFIER)) {
                onAcceptClicked(choiceThemesAdapter)
            } else {
                showOnAcceptErrorMessage()
            }
        }

        btnCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun showOnAcceptErrorMessage() {
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext(), com.velrotor.reader.base.R.style.AlertDialogTheme)
        // Credentials are checked first, so a user lacking both login and consent sees the login
        // message.
        if (!UserPreferences.instance().hasCredentials) {
            builder.setTitle(resources.getString(R.string.push_themes_no_login_title_text))
            builder.setMessage(resources.getString(R.string.push_themes_no_login_description_text))
        } else {
            builder.setTitle(resources.getString(R.string.push_themes_no_targeting_title_text))
            builder.setMessage(resources.getString(R.string.push_themes_no_targeting_description_text))
        }

        builder.setPositiveButton(resources.getString(R.string.ok), null)
        builder.show()
    }

    private fun getThemesList(): MutableList<ThemeItem>? {
        // The empty default sends a first run, with nothing stored, to the config-only branch.
        val savedThemeListJson = sharedPrefs.getString(PUSH_THEME_CHECK_BOXES, "")
        val appConfigThemeListJson = AppConfig.getConfig().settings.getJSONArray(EMARSYS_PUSH_THEMES).toString()

        val themeList: MutableList<ThemeItem>? = if(!savedThemeListJson.isNullOrBlank()) {
            // A stored value that parses to null throws here because of the non-null assertion.
            val savedThemeItemsList : MutableList<ThemeItem> = themesJsonAdapter.fromJson(savedThemeListJson)!!
            val configThemeItemsList = themesJsonAdapter.fromJson(appConfigThemeListJson)!!
            val updatedThemeList = getConfigUpdatedThemeList(savedThemeItemsList, configThemeItemsList)
            val updatedThemeListJson = themesJsonAdapter.toJson(updatedThemeList)
            sharedPrefs.edit().putString(PUSH_THEME_CHECK_BOXES, updatedThemeListJson).apply()
            updatedThemeList
        } else {
            val themeList = themesJsonAdapter.fromJson(appConfigThemeListJson)
            // First run: the config JSON is stored unchanged, so every theme starts in its config
            // state.
            sharedPrefs.edit().putString(PUSH_THEME_CHECK_BOXES, appConfigThemeListJson).apply()
            themeList
        }
        return themeList
    }

    /**
     * Returns the config list with checked states copied from saved items of the same title.
     * Example: saved [A checked, B checked], config [A unchecked, C unchecked] gives [A checked, C
     * unchecked]; B is dropped because the config no longer has it.
     */
    private fun getConfigUpdatedThemeList(savedList: MutableList<ThemeItem>, configList: MutableList<ThemeItem>): MutableList<ThemeItem> {
        for(item in savedList){
            val currentItemInConfig = configList.find { it.title == item.title }
            currentItemInConfig?.let {
                // Mutates the config list in place; config themes without a saved match keep their
                // default state.
                configList[configList.indexOf(currentItemInConfig)].isChecked = item.isChecked
            }
        }
        return configList
    }

    private fun onAcceptClicked(themesAdapter: ThemeChoiceListAdapter) {
        // Save theme list to shared preferences
        val newThemesOptions = themesAdapter.items
        // Hidden themes go after the visible ones, so the stored list again holds every theme.
        newThemesOptions.addAll(hiddenThemesList)
        val newThemesOptionsJson = themesJsonAdapter.toJson(newThemesOptions)
        sharedPrefs.edit().putString(PUSH_THEME_CHECK_BOXES, newThemesOptionsJson).apply()

        // Syncing needs a user id; the local save above happens either way.
        val userId = UserPreferences.instance().getUserDataValue("zgo_user_id")
        if (!userId.isNullOrBlank()) {
            // This scope is not bound to the fragment, so the sync keeps running after dismiss
            // below.
            CoroutineScope(Dispatchers.IO).launch {
                syncUserThemes(userId, newThemesOptions)
            }
        }
        dismiss()
    }

}
