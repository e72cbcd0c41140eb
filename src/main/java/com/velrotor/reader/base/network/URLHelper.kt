package com.velrotor.reader.base.network

import android.util.Patterns
import android.webkit.URLUtil
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

object URLHelper {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    @JvmStatic
    fun isValidHttpUrl(url: String?): Boolean =
        url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && Patterns.WEB_URL.matcher(url).matches()

    /**
     * The JSON list at [url], loaded over HTTP off the main thread; none, and a log line for [caller], when it
     * can't be loaded or read.
     */
    suspend fun <T> getJsonList(url: String, type: Class<T>, caller: Any): List<T> = withContext(Dispatchers.IO) {
        try {
            moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type))
                .fromJson(URL(url).readText()).orEmpty()
        } catch (e: Exception) {
            Logging.error(caller, "Nothing can be loaded from $url", e)
            emptyList()
        }
    }
}
