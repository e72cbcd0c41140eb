/*
 * Fetches live-feed items from a configured URL into LiveData, then filters, sorts and slices them
 * on each change before handing them to a RecyclerView adapter. initialize fetches once, and
 * swipe-to-refresh fetches again on the IO dispatcher. Both post to the same LiveData, so the
 * observer registered in bindViewHolder reruns the whole filter chain. Taps either validate or
 * open an item through CSOELiveFeedHelper, passing the capped, sorted list, and sharing builds a
 * chooser intent. Both date parsers use one pattern, so startdate, endDate and published must all
 * match it.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velrotor.reader.Application
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.Screen
import de.soltadex.gaapp.R
import dk.velrotor.live_feed.LiveFeedRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

class CSOELiveFeedArticleTeaserModule @Inject constructor() : VLModule<CSOELiveFeedArticleTeaserModuleViewHolder, CustomModuleConfiguration>(),
        CSOELiveFeedArticleTeaserModuleAdapter.Interaction {
    companion object {
        private const val TRACKING_TAG = "Live Feed Articles Online Environment"
        private const val DATE_TIME_FORMATTER_PATTERN = "dd.MM.yyyy HH:mm"
    }

    override var viewType: Int = 101
    /**
     * Holds the raw, unfiltered result of the latest fetch; it is written from a background
     * coroutine and read only by the observer in bindViewHolder.
     */
    private val liveFeedItems = MutableLiveData<List<FullRSS>>()
    private lateinit var adapter: CSOELiveFeedArticleTeaserModuleAdapter
    private lateinit var liveFeedHelper: CSOELiveFeedHelper
    @Inject
    lateinit var authenticateManager: AuthenticateManager
    /**
     * The sorted and category-filtered list, capped at live_feed_limit but taken before slicing
     * and the one-week rule, so a reader opened from a teaser can reach items the teaser does not
     * show.
     */
    private var categoryConfiguredListForReader: MutableList<FullRSS> = mutableListOf()
    /**
     * Used only by showNoOlderThanOneWeek; dateFormat handles the other date checks.
     */
    private val dateTimeFormatter by lazy { DateTimeFormatter.ofPattern(DATE_TIME_FORMATTER_PATTERN) }

    override suspend fun initialize() {
        ContextHolder.instance.appResources.getBoolean(R.bool.rss_enabled)
        needsSwipeToRefresh(false)
        getLiveFeedItems()
    }

    override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): CSOELiveFeedArticleTeaserModuleViewHolder {
        val view = layoutInflater.inflate(R.layout.oe_live_feed_module_layout, parent, false)
        return CSOELiveFeedArticleTeaserModuleViewHolder(view)
    }

    override fun bindViewHolder(holder: CSOELiveFeedArticleTeaserModuleViewHolder, position: Int) {
        val spans = if (Screen.isBigScreen()) 2 else 1
        holder.oeLiveFeedArticleRecyclerView.layoutManager = GridLayoutManager(holder.oeLiveFeedArticleRecyclerView.context, spans, GridLayoutManager.VERTICAL, false)
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse, so this
        // string must be a valid colour.
        if (!moduleConfiguration.moduleBackgroundColor.isNullOrBlank()) {
            holder.oeLiveFeedArticleRecyclerView
                    .setBackgroundColor(Color.parseColor(moduleConfiguration.moduleBackgroundColor))
        }
        // A new adapter is created on every bind; the observer reads the adapter field at delivery
        // time, so it always feeds the latest one.
        adapter = CSOELiveFeedArticleTeaserModuleAdapter(ContextHolder.instance.context, this)
        holder.oeLiveFeedArticleRecyclerView.adapter = adapter
        // One observer at a time: a bind replaces the one an earlier bind added.
        liveFeedItems.removeObservers(fragmentLifecycleOwner)
        liveFeedItems.observe(fragmentLifecycleOwner, {
            // A null or empty fetch is ignored, so the adapter keeps whatever it last showed.
            if (!it.isNullOrEmpty()) {
                submitListBasedOnConfiguration(it.toMutableList(), adapter)
            }
        })
    }

    private fun submitListBasedOnConfiguration(list: MutableList<FullRSS>, adapter: CSOELiveFeedArticleTeaserModuleAdapter) {
        // Removal works on a copy made by toMutableList, so the value held in liveFeedItems stays
        // intact for later binds.
        list.removeAll { item ->
            item.isCanceled
        }
        val currentDate = Date()
        // Keeps items whose start-to-end window contains the current time; the ends are inclusive
        // because before and after are strict. An unparsable date string makes parse throw.
        list.removeAll { item ->
            currentDate.before(dateFormat.parse(item.startdate)) || currentDate.after(dateFormat.parse(item.endDate))
        }
        // Configuration values arrive untyped; the Boolean casts below throw if is_top_theme holds
        // another type.
        val isTopTheme = moduleConfiguration.mapOfConfigurations["is_top_theme"] ?: false
        var tempList: MutableList<FullRSS> = list
        if (moduleConfiguration?.extra?.get("category") != null && isTopTheme as Boolean == false) {
            // Splits on commas without trimming, so the value "a, b" matches only the categories
            // "a" and " b".
            val categoryList = moduleConfiguration?.extra?.get("category").toString().split(",")
            tempList = tempList.filter { categoryList.contains(it.category) }.toMutableList()
        } else if (isTopTheme as Boolean == true) {
            tempList = tempList.filter { it.isTop }.toMutableList()
        }

        tempList.sortWith(customSortingComparator)
        val maxListSize = Application.getVR().getInteger(R.integer.live_feed_limit)
        categoryConfiguredListForReader = tempList.take(maxListSize).toMutableList()
        // Numbers in the configuration map are Doubles. For example, amount 3 with
        // starting_position 2 takes indices 2, 3 and 4. Slicing uses the uncapped sorted list, not
        // categoryConfiguredListForReader.
        if (moduleConfiguration.mapOfConfigurations["amount"] != null && moduleConfiguration.mapOfConfigurations["starting_position"] != null) {
            val amtOfItems = (moduleConfiguration.mapOfConfigurations["amount"] as Double).toInt()
            val startingPosition = (moduleConfiguration.mapOfConfigurations["starting_position"] as Double).toInt()
            if (amtOfItems != -1) {
                val slicedList = mutableListOf<FullRSS>()
                try {
                    val maxSlice = startingPosition + amtOfItems
                    for (i in startingPosition until maxSlice) {
                        slicedList.add(tempList[i])
                    }
                } catch (c: IndexOutOfBoundsException) {
                    // fewer items than requested: keep what was collected
                }
                tempList = slicedList
            } else if (amtOfItems == -1) {
                // An amount of -1 means everything from starting_position onward; a start past the
                // end yields an empty list.
                tempList = tempList.drop(startingPosition).toMutableList()
            }
        }
        // The one-week rule runs after slicing, so a slice can shrink further here.
        adapter.submitList(showNoOlderThanOneWeek(tempList).toMutableList())
    }

    private fun showNoOlderThanOneWeek(list: List<FullRSS>): List<FullRSS> {
        // Compares only dates: an item that started exactly seven days ago is dropped because
        // isAfter is strict, unless it is flagged isLebenswelten.
        val oneWeekAgo = LocalDate.now().minusDays(7)
        return list.filter { item ->
            LocalDate.parse(item.startdate, dateTimeFormatter).isAfter(oneWeekAgo) || item.isLebenswelten
        }
    }

    override fun onSwipeToRefresh() {
        showRefreshing()
        Logging.debug(this, "show refresh oe LiveFeed teaser")
        // Runs the network fetch off the main thread; the result returns through postValue.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            getLiveFeedItems()
        }
    }

    private suspend fun getLiveFeedItems() {
        var liveFeedUrl = moduleConfiguration.mapOfConfigurations["live_feed_url"].toString()
        // toString on a missing map entry gives the text "null", hence that check before falling
        // back to the app-wide setting.
        if (liveFeedUrl.isNullOrBlank() || liveFeedUrl == "null") {
            liveFeedUrl = AppConfig.getConfig().settings.getString("live_feed_url")
        }
        val liveFeedsRepository = LiveFeedRepository()
        // A blank URL returns before posting, stopRefreshing or contentReady.
        if (liveFeedUrl.isBlank()) return
        val liveFeedItemsList = liveFeedsRepository.getLiveFeedItems(liveFeedUrl)
        // postValue is used because this can run on an IO thread; observers get the value on the
        // main thread.
        liveFeedItems.postValue(liveFeedItemsList)
        stopRefreshing()
        Logging.debug(this, "called livefeed")
        // contentReady is called only while the module reports itself as not visible.
        if (!this.isVisible) contentReady()

    }

    override fun onItemSeleted(item: FullRSS, position: Int, context: Context) {
        // A new helper is built on each tap, with authenticateManager already injected.
        liveFeedHelper = CSOELiveFeedHelper(null, authenticateManager)
        if (NetworksUtility.isNetworkAvailable()) {
            // Protected items go through validation inside a lifecycle-bound coroutine;
            // unprotected ones open directly.
            if (item.isProtected) {
                fragmentLifecycleScope.launch {
                    liveFeedHelper.validateLiveFeedItem(item, position, false, TRACKING_TAG, categoryConfiguredListForReader)
                }
            } else {
                liveFeedHelper.openLiveFeedItem(item, position, false, false, "RSS Frontpage", categoryConfiguredListForReader)
            }
        } else {
            // When offline, nothing is opened; only this dialog is shown.
            val alertDialog = MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.no_network)
                    .setPositiveButton(R.string.ok, null)
                    .create()
            alertDialog.show()
        }

    }

    override fun onShareClicked(item: FullRSS) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, getRSSSharedBodyText(item))
        // Both extras come from the same HTML string, once raw and once reduced to plain text.
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, getRSSSharedBodyText(item, asHtml = true))
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.title)
        shareIntent.putExtra(Intent.EXTRA_TITLE, item.title)
        shareIntent.type = "text/plain"

        val chooserIntent = Intent.createChooser(shareIntent, null).apply {
            // A context that is not an Activity can start an activity only with
            // FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        ContextHolder.instance.context.startActivity(chooserIntent)
    }

    private fun getRSSSharedBodyText(rssItem: FullRSS, asHtml: Boolean = false): String {
        val text = "<html><h3>" + rssItem.title + "</h3>" + rssItem.blurb + " <br/><br/>" + rssItem.url + "</html>"

        return if (asHtml) {
            text
        } else {
            // Html.fromHtml drops the tags, so the plain text keeps the title, blurb and URL, with
            // line breaks where the br tags were.
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
        }
    }

    override fun onAttach(holder: CSOELiveFeedArticleTeaserModuleViewHolder) {
    }

    override fun onDeAttach(holder: CSOELiveFeedArticleTeaserModuleViewHolder) {
    }

    /**
     * Orders by priority, highest first, then by published date, newest first. For example,
     * priority 2 comes before priority 1, and between two items of priority 1 the later published
     * one leads. A null parse result counts as a tie.
     */
    private val customSortingComparator: Comparator<FullRSS> = Comparator { p1, p2 ->
        var result = p2.priority.compareTo(p1.priority)
        if (result == 0) {
            val date1 = dateFormat.parse(p2.published)
            result = date1?.compareTo(dateFormat.parse(p1.published)) ?: 0
        }

        result
    }

    /**
     * Shared by the start/end window filter and the comparator; it is created on first use with
     * the pattern and the default locale.
     */
    private val dateFormat by lazy {
        SimpleDateFormat(DATE_TIME_FORMATTER_PATTERN)
    }
}
