/*
 * Every field has a default, so an article can be built from partial data; nullable fields stay
 * null when absent.
 */
package com.velrotor.reader.base.model

/**
 * An article of an e-paper issue.
 */
class Article(
    val articleID: Long = 0,
    val title: String? = null,
    val categoryName: String? = null,
    val page: Int = 0,
    val externalId: String? = null,
    val content: String = "",
    val byLine: String? = null,
    val bylines: List<Byline>? = null
) {
    class Byline(val author: String?)
}
