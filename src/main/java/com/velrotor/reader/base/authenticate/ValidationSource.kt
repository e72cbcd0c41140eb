package com.velrotor.reader.base.authenticate

/**
 * Where a content validation comes from.
 */
enum class ValidationSource(val source: String) {
    LiveNews("live_news")
}
