/*
 * Holds one publication module's settings, read from JSON by a Moshi-generated adapter that
 * matches each @Json key and keeps the constructor default when the payload omits that key.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.R

/**
 * The moduleDateFormat default reads a string resource through ContextHolder.instance while the
 * object is built, so that holder must be ready before parsing JSON that lacks the key. The
 * show_custom_title key is snake_case, unlike its camelCase siblings.
 */
@JsonClass(generateAdapter = true)
class PublicationModuleConfiguration(
    @Json(name = "archive")
    val archive: Boolean = false,
    @Json(name = "relatedDates")
    val relatedDates: String = "",
    @Json(name = "limit")
    val limit: Int = 14,
    @Json(name = "matchTags")
    val matchTags: String = "all",
    @Json(name = "mode")
    val mode: String = "titles",
    @Json(name = "moduleDateFormat")
    var moduleDateFormat: String = ContextHolder.instance.getAppResources().getString(R.string.publication_module_date),
    @Json(name = "showDate")
    var showDate: Boolean = false,
    @Json(name = "show_custom_title")
    var showCustomTitle: Boolean = false,
    @Json(name = "skipLatestPublication")
    var skipLatestPublication: Boolean = false,
    @Json(name = "tags")
    val tags: String = "",
    @Json(name = "tagsCombinationMode")
    val tagsCombinationMode: String = "intersection",
    @Json(name = "titles")
    val titles: List<String>?
): ModuleItemConfiguration()
