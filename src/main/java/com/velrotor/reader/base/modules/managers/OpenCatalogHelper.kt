/*
 * Starts CatalogReaderActivity for a catalog, passing the title and the spreads as intent extras.
 */
package com.velrotor.reader.base.modules.managers

import android.content.Context
import android.content.Intent
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.ui.CatalogReaderActivity
import java.util.ArrayList
import javax.inject.Inject

/**
 * Opens an issue in the reader.
 */
class OpenCatalogHelper @Inject constructor() {
    fun openCatalog(context: Context, catalog: Catalog) {
        // The spreads go into an ArrayList because putParcelableArrayListExtra accepts only that
        // type; the activity reads both extras back under the same keys.
        context.startActivity(
            Intent(context, CatalogReaderActivity::class.java)
                .putExtra(CatalogReaderActivity.EXTRA_TITLE, catalog.title)
                .putParcelableArrayListExtra(CatalogReaderActivity.EXTRA_SPREADS, ArrayList(catalog.spreads))
        )
    }
}
