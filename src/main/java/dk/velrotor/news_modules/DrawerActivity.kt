/*
 * Serves as the base for environment screens. A subclass calls setUpDrawer from onCreate with a
 * layout that contains toolbar_actionbar, drawer_layout, navigation_drawer_fragment and
 * module_container. setUpDrawer sets the content, then registers fragment callbacks that wire a
 * ZGODrawerFragment when it is created and call onModuleContainerShown whenever a fragment view
 * appears in module_container. The drawer fragment is added only when none is present.
 */
package dk.velrotor.news_modules

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velrotor.reader.base.BaseKtActivity
import dk.velrotor.news_modules.zgo_custom.navdrawer.ZGODrawerFragment

/**
 * An environment's screen: its toolbar, the navigation drawer, and module_container for what the drawer
 * puts there.
 */
abstract class DrawerActivity : BaseKtActivity() {

    /**
     * Available only after setUpDrawer has run.
     */
    lateinit var toolbar: Toolbar
    lateinit var drawerLayout: DrawerLayout

    fun setUpDrawer(layout: Int) {
        setContentView(layout)
        toolbar = findViewById(R.id.toolbar_actionbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        // Registered before the drawer transaction below, so the creation of that fragment is
        // observed. false limits the callbacks to this activity's own fragments, leaving child
        // fragments out.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // The drawer is wired before its view is created, as ZGODrawerFragment expects.
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f is ZGODrawerFragment) f.init(R.id.navigation_drawer, drawerLayout, toolbar)
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // Fires for each new fragment view in module_container, so it runs again after
                // every replace there.
                if (f.id == R.id.module_container) onModuleContainerShown()
            }
        }, false)
        // The check keeps a second drawer fragment out when one is already attached. commitNow
        // runs the transaction synchronously, so the drawer exists when setUpDrawer returns.
        if (supportFragmentManager.findFragmentById(R.id.navigation_drawer_fragment) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.navigation_drawer_fragment, ZGODrawerFragment()).commitNow()
        }
    }

    /**
     * A no-op by default, for subclasses to override.
     */
    open fun onModuleContainerShown() {}
}
