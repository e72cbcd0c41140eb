package com.velrotor.reader.base.model

/**
 * An e-paper issue of the kiosk.
 */
class Catalog(
    val catalog: String = "",
    val title: String? = null,
    val published: String? = null,
    val customer: String? = null,
    val folderId: String? = null,
    val pages: Int = 0
)
