/*
 * Holds one navigation drawer entry read from JSON, with Moshi mapping each snake_case key to a
 * property. Every property except type has a default, so a JSON object may leave any of them out.
 */
package com.velrotor.reader.base.model.json.zgo_custom

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * isExpanded and isBold are var, so they can be changed on an item after parsing; all other
 * properties are read-only.
 */
@JsonClass(generateAdapter = true)
data class NavdrawerItem(
    @Json(name = "title") val title: String = "",
    @Json(name = "type") val type: String,
    @Json(name = "background_color") val backGroundColor: String? = null,
    @Json(name = "text_size") val textSize: Int = 13,
    @Json(name = "url") val url: String = "",
    @Json(name = "show_only_in_epaper_environment") val showOnlyInEpaperEnvironment: Boolean = false,
    @Json(name = "show_only_in_online_environment") val showOnlyInOnlineEnvironment: Boolean = false,
    @Json(name = "kiosk_configuration") val kioskConfiguration: TabbarItemConfiguration? = null,
    @Json(name = "is_expanded") var isExpanded: Boolean = false,
    @Json(name = "is_bold") var isBold: Boolean = true
)
