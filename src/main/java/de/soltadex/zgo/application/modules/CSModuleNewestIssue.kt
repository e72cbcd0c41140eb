/*
 * Loads the kiosk's catalogs in initialize and keeps the first as the newest issue. The module
 * reports ready only when a catalog exists, so an empty list leaves it never ready. Binding fills
 * in the cover through Glide, the title and the published date. A tap hands the issue to
 * OpenCatalogHelper. The base class NewestIssueModule carries the injected userPrefs.
 */
package de.soltadex.zgo.application.modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import com.velrotor.reader.base.network.repository.KioskRepository
import de.soltadex.gaapp.R
import dk.velrotor.newest_issue.NewestIssueModule

/**
 * The app's newest-issue module: the newest issue's cover, title and date; a tap opens it.
 */
class CSModuleNewestIssue(
    private val kioskRepository: KioskRepository,
    private val openCatalogHelper: OpenCatalogHelper,
    databaseHelper: DatabaseHelper
) : NewestIssueModule<CSModuleNewestIssue.ViewHolder>() {

    /**
     * The three views are looked up once when the holder is created, not on every bind.
     */
    class ViewHolder(private val view: View) : ModuleViewHolder(view) {
        override fun getView(): View = view
        val cover: ImageView = view.findViewById(R.id.iv_newest_issue_cover)
        val title: TextView = view.findViewById(R.id.tv_newest_issue_title)
        val date: TextView = view.findViewById(R.id.tv_newest_issue_date)
    }

    /**
     * Stays null until initialize finds a catalog.
     */
    private var newestIssue: Catalog? = null

    override suspend fun initialize() {
        // Whatever the repository returns first is taken as the newest issue.
        newestIssue = kioskRepository.getCatalogs().firstOrNull()
        if (newestIssue != null) contentReady()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(layoutInflater.inflate(R.layout.newest_issue_module, parent, false))

    override fun bindViewHolder(holder: ViewHolder, position: Int) {
        // The early return guards against a bind before initialize has found an issue.
        val issue = newestIssue ?: return
        holder.title.text = issue.title
        holder.date.text = issue.published
        Glide.with(holder.cover).load(issue.cover).into(holder.cover)
        // Each bind replaces the listener, so a tap opens the issue captured by the latest bind.
        holder.getView().setOnClickListener { openCatalogHelper.openCatalog(it.context, issue) }
    }
}
