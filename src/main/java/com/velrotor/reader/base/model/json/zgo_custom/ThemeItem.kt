package com.velrotor.reader.base.model.json.zgo_custom

import com.squareup.moshi.JsonClass

/**
 * A theme that the user can choose; read and written by ThemeItemJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ThemeItem(
    val title: String = "",
    val category: String?,
    var isChecked: Boolean = false,
    val isMyThemesCategory: Boolean = false,
    val excludeFromMyThemes: Boolean = false,
    val pushThemeId: String?,
    val showOnlyInEpaperEnvironment: Boolean = false,
    val showOnlyInOnlineEnvironment: Boolean = false
)
