/*
 * Shows a fixed placeholder layout in the module list. initialize reports ready at once, with no
 * loading step. Binding sets nothing, because the layout holds no data.
 */
package de.soltadex.zgo.application.modules

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import de.soltadex.gaapp.R

/**
 * Stand-in for the ad module (ads are not served here): a placeholder in the ad's place.
 */
class CSDFPModule(application: Context) : VLModule<CSDFPModule.ViewHolder, DFPModuleConfiguration>() {

    class ViewHolder(private val view: View) : ModuleViewHolder(view) {
        override fun getView(): View = view
    }

    /**
     * Marks the module ready without waiting on any network or database work.
     */
    override suspend fun initialize() {
        contentReady()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(layoutInflater.inflate(R.layout.dfp_placeholder_module, parent, false))

    /**
     * Left empty because the placeholder layout carries no per-item data.
     */
    override fun bindViewHolder(holder: ViewHolder, position: Int) {}
}
