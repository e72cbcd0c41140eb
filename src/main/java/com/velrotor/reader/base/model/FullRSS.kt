package com.velrotor.reader.base.model

import java.io.Serializable

/**
 * An item of the live feed. Dates are "dd.MM.yyyy HH:mm"; the item is shown between startdate and endDate.
 */
class FullRSS(
    val guid: String? = null,
    val articleid: String = "",
    val title: String? = null,
    val description: String? = null,
    val blurb: String? = null,
    val byline: String? = null,
    val kicker: String? = null,
    val category: String? = null,
    val image: String? = null,
    val url: String = "",
    /** The address of the article's text, which is read aloud and counted. */
    val source: String = "",
    val published: String = "",
    val startdate: String = "",
    val endDate: String = "",
    val readingTime: Int = 0,
    val priority: Int = 0,
    val isBreakingNews: Boolean = false,
    val isProtected: Boolean = false,
    val isCanceled: Boolean = false,
    val isTop: Boolean = false,
    val isLebenswelten: Boolean = false
) : Serializable {

    var isRead: Boolean = false
        private set

    fun hasBeenRead() {
        isRead = true
    }
}
