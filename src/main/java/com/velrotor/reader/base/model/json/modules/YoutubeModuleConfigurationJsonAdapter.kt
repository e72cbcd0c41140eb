/*
 * Converts a YoutubeModuleConfiguration to and from a JSON object with the keys "limit",
 * "needs_swipe_to_refresh" and "type", handing each value to an adapter taken from the given
 * Moshi. fromJson records in a bit mask which constructor keys were present and picks a
 * constructor from that mask, then sets "type" on the result. toJson writes the same three keys
 * back.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class YoutubeModuleConfigurationJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<YoutubeModuleConfiguration>() {

    /**
     * selectName returns the matched name's index in this order, 0 to 2, or -1 for any other key,
     * and fromJson's branches rely on that order.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("limit", "needs_swipe_to_refresh", "type")

    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "limit")

    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "needsSwipeToRefresh")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * The mask-taking constructor is looked up by reflection the first time a key is missing and
     * reused after that; concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<YoutubeModuleConfiguration>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("YoutubeModuleConfiguration").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): YoutubeModuleConfiguration {
        // These starting values only fill the argument slots. When a key is absent its bit stays
        // set, and the constructor uses the Kotlin default for that parameter instead.
        var limit: Int? = 0
        var needsSwipeToRefresh: Boolean? = false
        var type: String? = null
        // Bit i stands for constructor parameter i and is cleared once its key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                // A JSON null here throws instead of clearing the bit. A repeated key is read
                // again, and the last value wins.
                limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                mask = mask and 0xFFFFFFFE.toInt()
            }
            1 -> {
                needsSwipeToRefresh = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("needsSwipeToRefresh",
                        "needs_swipe_to_refresh", reader)
                mask = mask and 0xFFFFFFFD.toInt()
            }
            // "type" belongs to the base class and is set after construction.
            2 -> type = nullableStringAdapter.fromJson(reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // Both keys were read: -1 with bits 0 and 1 cleared is 0xFFFFFFFC. If only "limit" was
        // present, the mask is 0xFFFFFFFE, so needsSwipeToRefresh takes its default.
        val result = if (mask == 0xFFFFFFFC.toInt()) {
            YoutubeModuleConfiguration(limit = limit!!, needsSwipeToRefresh = needsSwipeToRefresh!!)
        } else {
            // Some key was missing: the constructor with the mask fills in the defaults.
            (this.constructorRef ?: YoutubeModuleConfiguration::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
                    .newInstance(limit, needsSwipeToRefresh, mask, null)
        }
        result.type = type
        return result
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: YoutubeModuleConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("needs_swipe_to_refresh")
        booleanAdapter.toJson(writer, value_.needsSwipeToRefresh)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
