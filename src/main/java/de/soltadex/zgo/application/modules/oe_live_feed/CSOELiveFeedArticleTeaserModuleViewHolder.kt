/*
 * Holds a feed module's root view and the RecyclerView inside it that lists the live-feed article
 * teasers, looking that list up once at construction.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velrotor.reader.base.modules.ModuleViewHolder

import de.soltadex.gaapp.R

class CSOELiveFeedArticleTeaserModuleViewHolder(private val view: View) : ModuleViewHolder(view) {
    override fun getView(): View = view
    val oeLiveFeedArticleRecyclerView: RecyclerView = view.findViewById(R.id.rv_oe_live_feed_module)
}
