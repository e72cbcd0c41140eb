package com.velrotor.reader.base.model.json.zgo_custom

import com.squareup.moshi.Json
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * A tab of the online environment.
 */
class OETabCategoryItem(
    @Json(name = "title") val title: String = "",
    @Json(name = "category") val category: String? = null,
    @Json(name = "is_my_themes") val isMyThemes: Boolean? = false,
    @Json(name = "sub_category_to") val subCategoryTo: String? = null,
    @Json(name = "category_modules_configuration") val categoryModulesConfiguration: TabbarItemConfiguration? = null
)
