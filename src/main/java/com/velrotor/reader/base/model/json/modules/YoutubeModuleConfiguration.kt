/*
 * Holds a YouTube module's settings, read by a Moshi-generated adapter; a missing key keeps its
 * default of five items with swipe-to-refresh on.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YoutubeModuleConfiguration(
    @Json(name = "limit") val limit: Int = 5,
    @Json(name = "needs_swipe_to_refresh") val needsSwipeToRefresh: Boolean = true) : ModuleItemConfiguration()
