package com.velrotor.reader.base.model

import com.squareup.moshi.Json

/**
 * An e-paper issue of the kiosk.
 */
class Catalog(
    @Json(name = "catalog") val catalog: String = "",
    @Json(name = "title") val title: String? = null,
    @Json(name = "published") val published: String? = null,
    @Json(name = "customer") val customer: String? = null,
    @Json(name = "folder_id") val folderId: String? = null,
    @Json(name = "pages") val pages: Int = 0,
    @Json(name = "cover") val cover: String? = null,
    @Json(name = "spreads") val spreads: List<Spread> = emptyList(),
    @Json(name = "sections") val sections: List<Section> = emptyList(),
    /** The category of each page, by page number. */
    @Json(name = "page_categories") val pageCategories: Map<String, String> = emptyMap()
)
