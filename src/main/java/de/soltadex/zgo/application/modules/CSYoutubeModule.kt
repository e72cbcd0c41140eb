/*
 * Fetches a JSON list of videos from the URL stored under the app config's "youtube_videos_url"
 * setting, keeps the first limit entries, and renders each as a TextView row. A tap on a row opens
 * the video URL with ACTION_VIEW. The first load and swipe-to-refresh share loadVideos, which
 * turns the refresh indicator off and reports the content ready.
 */
package de.soltadex.zgo.application.modules

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.moshi.Json
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.AppConfig
import de.soltadex.gaapp.R
import kotlinx.coroutines.launch

/**
 * Videos of the configured list (settings "youtube_videos_url"), up to the module's limit; a tap opens one.
 */
class CSYoutubeModule : VLModule<CSYoutubeModule.ViewHolder, YoutubeModuleConfiguration>() {

    /**
     * Moshi maps the JSON fields title and url; both are non-null strings.
     */
    class Video(@Json(name = "title") val title: String, @Json(name = "url") val url: String)

    class ViewHolder(private val view: View) : ModuleViewHolder(view) {
        override fun getView(): View = view
        val list: LinearLayout = view.findViewById(R.id.ll_youtube_videos)
    }

    /**
     * Replaced as a whole by each load. It stays empty until the first load finishes.
     */
    private var videos: List<Video> = emptyList()

    override suspend fun initialize() {
        // The configuration decides whether the container includes this module in pull-to-refresh.
        needsSwipeToRefresh(moduleConfiguration.needsSwipeToRefresh)
        loadVideos()
    }

    private suspend fun loadVideos() {
        // take keeps the first limit items. With 10 videos and a limit of 3, the first 3 are kept.
        // A limit above the list size keeps all of them, and a negative limit makes take throw
        // IllegalArgumentException.
        videos = URLHelper.getJsonList(AppConfig.getConfig().settings.getString("youtube_videos_url"), Video::class.java, this)
            .take(moduleConfiguration.limit)
        // Runs after every load, so the indicator that onSwipeToRefresh turned on goes off whether
        // or not the list changed.
        stopRefreshing()
        contentReady()
    }

    override fun onSwipeToRefresh() {
        showRefreshing()
        // The container sets fragmentLifecycleScope to its view's lifecycle scope, so a reload
        // still running when the view is destroyed is cancelled.
        fragmentLifecycleScope.launch { loadVideos() }
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(layoutInflater.inflate(R.layout.youtube_module, parent, false))

    override fun bindViewHolder(holder: ViewHolder, position: Int) {
        // Old rows are removed first, so a rebind doesn't append a second copy of the list.
        holder.list.removeAllViews()
        for (video in videos) {
            val row = LayoutInflater.from(holder.list.context).inflate(R.layout.youtube_video_item, holder.list, false) as TextView
            row.text = video.title
            row.setOnClickListener {
                it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(video.url)))
            }
            holder.list.addView(row)
        }
    }
}
