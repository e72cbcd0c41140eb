/*
 * Opens a live feed item outside the app or in the detail screen, and keeps a paging host in step
 * with it. validateLiveFeedItem runs the login check and then calls openLiveFeedItem with
 * validation flagged. openLiveFeedItem narrows the list by web access, finds the item's index
 * there, and picks a browser intent, a Custom Tab or openLiveFeedDetailActivity. That index, taken
 * from the filtered list, goes both to the detail screen and to Interaction.updatePagerPosition.
 */
package de.soltadex.zgo.application.modules.oe_live_feed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import androidx.browser.customtabs.CustomTabsIntent

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.ValidationSource
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.Logging

import de.soltadex.gaapp.R

import java.io.Serializable

import javax.inject.Inject

class CSOELiveFeedHelper(private val interaction: Interaction?, private val authenticateManager: AuthenticateManager) {

    /**
     * Read once at construction, so ContextHolder must already hold its instance when this helper
     * is created.
     */
    val appResources: AppResources = ContextHolder.instance.appResources
    val ACCESS_SOURCE_EXTRA = "access_source_extra"

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var navigator: Navigator

    interface Interaction {
        fun updatePagerPosition(position: Int)
    }

    /**
     * If the login check throws, the item is not opened and the exception is only logged;
     * otherwise it opens with shouldValidate set to true.
     */
    suspend fun validateLiveFeedItem(item: FullRSS, position: Int, openItemsExternally: Boolean, trackingSource: String, liveFeedItems: List<FullRSS>, pagerOpen: Boolean = false) {
        try {
            authenticateManager.validateOrOpenLoginScreen(ValidationSource.LiveNews.source, item)
            openLiveFeedItem(item, position, openItemsExternally, true, trackingSource, liveFeedItems, pagerOpen)
        } catch (e: Exception) {
            Logging.error(this, "Validate user failed on rssCardHelper click", e)
        }
    }

    fun openLiveFeedItem(item: FullRSS, position: Int, openItemsExternally: Boolean, shouldValidate: Boolean, trackingSource: String, liveFeedItems: List<FullRSS>, pagerOpen: Boolean = false) {
        // Without web access, protected items are left out of the list
        val accessWebString = UserPreferences.instance().getUserDataValue("access_web")
        val liveFeedItemsList = if (accessWebString == null || accessWebString.isBlank() || accessWebString == "0")
            liveFeedItems.filter { !it.isProtected }
        else
            liveFeedItems
        // Matches by guid rather than object equality, and yields -1 when nothing matches, for
        // example a protected item while web access is off; that -1 is then passed on as the
        // position.
        val index = liveFeedItemsList.indexOf(liveFeedItemsList.firstOrNull { it.guid == item.guid })

        // The outside path needs a valid http URL plus either the resource flag or the caller's
        // request; with an invalid URL the detail screen is used, unless a pager is open.
        if ((appResources.getBoolean(R.bool.rss_cards_in_kiosk_opens_link) || openItemsExternally) && URLHelper.isValidHttpUrl(item.url)) {
            try {
                TrackingUtilities.trackRSS(item)
                // Only a caller asking for external opening while the internal-link flag is false
                // gets the system browser; if the resource flag alone chose this path, a Custom
                // Tab is used.
                if (appResources.getBoolean(R.bool.rss_cards_in_kiosk_opens_internal_link) == false && openItemsExternally) {
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    viewIntent.data = android.net.Uri.parse(item.url)
                    ContextHolder.instance.context.startActivity(viewIntent)
                } else {
                    CustomTabsIntent.Builder().build().apply {
                        // Launched from the application context as well, so it needs a new task too.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        launchUrl(ContextHolder.instance.context, android.net.Uri.parse(item.url))
                    }
                }
            } catch (e: ActivityNotFoundException) {
                // With no app able to handle the URL, the detail screen opens instead; the item is
                // still marked read below.
                openLiveFeedDetailActivity(item, index, shouldValidate, trackingSource, liveFeedItemsList)
            }
            item.hasBeenRead()
        } else if (!pagerOpen) {
            openLiveFeedDetailActivity(item, index, shouldValidate, trackingSource, liveFeedItemsList)
        }

        if(pagerOpen){
            interaction?.updatePagerPosition(index)
        }
    }

    /**
     * Passes the filtered list, the item's guid, its index in that list, the validation flag and a
     * fixed access source.
     */
    private fun openLiveFeedDetailActivity(item: FullRSS, position: Int, shouldValidate: Boolean, trackingSource: String, liveFeedItems: List<FullRSS>) {
        val intent = Intent(ContextHolder.instance.context, CSOELiveFeedDetailActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.putExtra("tracking_source", trackingSource)
            it.putExtra("extra_rss_guid", item.guid)
            it.putExtra("extra_rss_list", liveFeedItems as Serializable)
            it.putExtra("position_livefeed_clicked", position)
            it.putExtra("livefeed_should_validate", shouldValidate)
            it.putExtra(ACCESS_SOURCE_EXTRA, "category view")
        }
        ContextHolder.instance.context.startActivity(intent)
    }
}
