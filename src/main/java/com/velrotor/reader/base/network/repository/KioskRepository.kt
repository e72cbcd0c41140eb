package com.velrotor.reader.base.network.repository

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import javax.inject.Inject

/**
 * The kiosk's issues, newest first, from the kiosk server (settings "kiosk_url"); what they say about their
 * sections and pages is stored in the reader's database.
 */
class KioskRepository @Inject constructor() {
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<Catalog>>(Types.newParameterizedType(List::class.java, Catalog::class.java))

    /**
     * The issues; none when the kiosk can't be loaded.
     */
    suspend fun getCatalogs(): List<Catalog> = withContext(Dispatchers.IO) {
        val url = AppConfig.getConfig().settings.getString("kiosk_url")
        try {
            adapter.fromJson(URL(url).readText()).orEmpty().sortedByDescending { it.published }
                .onEach { DatabaseHelper.getDatabaseHelper().saveCatalog(it) }
        } catch (e: Exception) {
            Logging.error(this@KioskRepository, "The kiosk can't be loaded from $url", e)
            emptyList()
        }
    }
}
