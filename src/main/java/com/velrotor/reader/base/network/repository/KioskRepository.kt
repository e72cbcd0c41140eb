package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.AppConfig
import javax.inject.Inject

/**
 * The kiosk's issues, newest first, from the kiosk server (settings "kiosk_url"); what they say about their
 * sections and pages is stored in the reader's database.
 */
class KioskRepository @Inject constructor() {
    /**
     * The issues; none when the kiosk can't be loaded.
     */
    suspend fun getCatalogs(): List<Catalog> =
        URLHelper.getJsonList(AppConfig.getConfig().settings.getString("kiosk_url"), Catalog::class.java, this)
            .sortedByDescending { it.published }
            .onEach { DatabaseHelper.getDatabaseHelper().saveCatalog(it) }
}
