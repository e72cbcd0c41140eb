/*
 * Builds the e-paper screen. onCreate sets up the drawer layout and clears the toolbar title. On
 * first creation it parses the "epaper_kiosk" JSON object from the app config settings into a
 * TabbarItemConfiguration with Moshi, and places a BaseModuleContainer of its modules in
 * module_container.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.parser.ModuleConfigurationParser
import com.velrotor.reader.base.utils.AppConfig

/**
 * The e-paper environment: the kiosk of the app config (settings "epaper_kiosk") under the toolbar's logo.
 */
class UniverseActivity : DrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDrawer(R.layout.activity_universe)
        // The empty title leaves the toolbar to the layout's own content.
        supportActionBar?.title = ""
        // Only on first creation; after recreation, the FragmentManager restores the container
        // that is already there.
        if (savedInstanceState == null) {
            // getJSONObject throws JSONException when the setting is missing, and !! throws when
            // the JSON is a literal null.
            val kiosk = Moshi.Builder().add(ModuleConfigurationParser()).add(KotlinJsonAdapterFactory()).build()
                .adapter(TabbarItemConfiguration::class.java)
                .fromJson(AppConfig.getConfig().settings.getJSONObject("epaper_kiosk").toString())!!
            supportFragmentManager.beginTransaction()
                .replace(R.id.module_container, BaseModuleContainer.newInstance(kiosk.modules, kiosk.region?.firstOrNull(), kiosk))
                .commit()
        }
    }
}
