package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.Json
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

/**
 * A page of modules (a tab, a kiosk, a drawer entry), or a set of such pages.
 */
class TabbarItemConfiguration(
    @Json(name = "modules") val modules: MutableList<ModuleItemConfiguration>? = null,
    @Json(name = "region") val region: List<String>? = null,
    @Json(name = "pages") val pages: List<TabbarItemConfiguration>? = null
)
