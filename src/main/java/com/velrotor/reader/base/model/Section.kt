/*
 * The section number is read from the JSON key "number"; both fields have defaults.
 */
package com.velrotor.reader.base.model

import com.squareup.moshi.Json

class Section(@Json(name = "number") val sectionNumber: Int = 0, @Json(name = "title") val title: String? = null)
