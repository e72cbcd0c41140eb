package dk.velrotor.news_modules.zgo_custom.navdrawer

import android.content.Context
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager

/**
 * In the style of Hilt's generated base (no annotation processor runs): injects the app's AuthenticateManager
 * when the fragment attaches.
 */
abstract class Hilt_ZGODrawerFragment : Fragment() {

    val appResources: AppResources get() = ContextHolder.getInstance().appResources

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (this as ZGODrawerFragment).authenticateManager = AuthenticateManager.instance
    }
}
