package dk.velrotor.live_feed

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper

/**
 * The live feed: a JSON list of items, loaded over HTTP off the main thread.
 */
class LiveFeedRepository {
    /**
     * The feed's items; none when it can't be loaded or read.
     */
    suspend fun getLiveFeedItems(url: String): List<FullRSS> = URLHelper.getJsonList(url, FullRSS::class.java, this)
}
