package dk.velrotor.live_feed

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * The live feed: a JSON list of items, loaded over HTTP off the main thread.
 */
class LiveFeedRepository {
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<FullRSS>>(Types.newParameterizedType(List::class.java, FullRSS::class.java))

    /**
     * The feed's items; none when it can't be loaded or read.
     */
    suspend fun getLiveFeedItems(url: String): List<FullRSS> = withContext(Dispatchers.IO) {
        try {
            adapter.fromJson(URL(url).readText()) ?: emptyList()
        } catch (e: Exception) {
            Logging.error(this@LiveFeedRepository, "The live feed can't be loaded from $url", e)
            emptyList()
        }
    }
}
