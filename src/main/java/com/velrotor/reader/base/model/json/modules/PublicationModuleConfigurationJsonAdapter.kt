/*
 * Reads and writes PublicationModuleConfiguration as JSON with Moshi. fromJson matches keys by
 * their index in options, rejects JSON null for every non-nullable field, records in a bit mask
 * which constructor parameters were read, and builds the object through the defaults constructor
 * so missing fields take the class's own defaults. type is not a constructor parameter and is
 * assigned to the built object. toJson writes every property under the same JSON names in the same
 * order.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PublicationModuleConfigurationJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<PublicationModuleConfiguration>() {

    /**
     * selectName returns a name's index in this list, so the when branches 0 to 12 must follow
     * this order exactly; showCustomTitle is matched as "show_custom_title".
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("archive", "relatedDates", "limit", "matchTags", "mode", "moduleDateFormat", "showDate", "show_custom_title", "skipLatestPublication", "tags", "tagsCombinationMode", "titles", "type")

    /**
     * The last argument only names the field in error messages; one adapter serves every Boolean
     * field.
     */
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "archive")

    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "relatedDates")

    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "limit")

    /**
     * titles and type use nullable adapters, so they alone accept JSON null.
     */
    private val nullableListOfStringAdapter: com.squareup.moshi.JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titles")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<PublicationModuleConfiguration>? = null

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("PublicationModuleConfiguration").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): PublicationModuleConfiguration {
        // Placeholder starting values: for a key never read, its mask bit tells the constructor to
        // ignore this value and apply the default.
        var archive: Boolean? = false
        var relatedDates: String? = null
        var limit: Int? = 0
        var matchTags: String? = null
        var mode: String? = null
        var moduleDateFormat: String? = null
        var showDate: Boolean? = false
        var showCustomTitle: Boolean? = false
        var skipLatestPublication: Boolean? = false
        var tags: String? = null
        var tagsCombinationMode: String? = null
        var titles: List<String>? = null
        var type: String? = null
        // Bit i stands for constructor parameter i and is cleared once its key is read; "titles"
        // (bit 11) has no default, so its bit stays set.
        var mask = -1
        // Throws if the next value is not a JSON object, such as an array.
        reader.beginObject()
        // Keys may come in any order; a repeated key overwrites its earlier value and clears the
        // same bit again.
        while (reader.hasNext()) {
            // For an unknown key selectName returns -1 without consuming the name, which is why
            // that branch calls skipName.
            when (reader.selectName(options)) {
            0 -> {
                // JSON null throws JsonDataException naming the property, the JSON key and the
                // path, instead of falling back to the default.
                archive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archive", "archive", reader)
                // 0xFFFFFFFE is all ones but bit 0, so AND clears only archive's bit and leaves
                // the others.
                mask = mask and 0xFFFFFFFE.toInt()
            }
            1 -> {
                relatedDates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relatedDates",
                        "relatedDates", reader)
                mask = mask and 0xFFFFFFFD.toInt()
            }
            2 -> {
                limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
                // Example: a body with only archive and limit leaves mask 0xFFFFFFFA (bits 0 and 2
                // cleared), so those two values are kept and every other defaulted parameter takes
                // its default.
                mask = mask and 0xFFFFFFFB.toInt()
            }
            3 -> {
                matchTags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchTags",
                        "matchTags", reader)
                mask = mask and 0xFFFFFFF7.toInt()
            }
            4 -> {
                mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode", reader)
                mask = mask and 0xFFFFFFEF.toInt()
            }
            5 -> {
                moduleDateFormat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moduleDateFormat",
                        "moduleDateFormat", reader)
                mask = mask and 0xFFFFFFDF.toInt()
            }
            6 -> {
                showDate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showDate", "showDate", reader)
                mask = mask and 0xFFFFFFBF.toInt()
            }
            7 -> {
                // The error names both the property and its JSON key, which differ here.
                showCustomTitle = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showCustomTitle",
                        "show_custom_title", reader)
                mask = mask and 0xFFFFFF7F.toInt()
            }
            8 -> {
                skipLatestPublication = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("skipLatestPublication", "skipLatestPublication", reader)
                mask = mask and 0xFFFFFEFF.toInt()
            }
            9 -> {
                tags = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                mask = mask and 0xFFFFFDFF.toInt()
            }
            10 -> {
                tagsCombinationMode = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("tagsCombinationMode", "tagsCombinationMode", reader)
                mask = mask and 0xFFFFFBFF.toInt()
            }
            // Unlike the fields above, JSON null is accepted here without throwing.
            11 -> titles = nullableListOfStringAdapter.fromJson(reader)
            // "type" belongs to the base class and is set after construction.
            12 -> type = nullableStringAdapter.fromJson(reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // skipValue skips a nested object or array whole, so unknown keys of any shape are
                // tolerated.
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // Defaults are filled by the constructor with the mask, so moduleDateFormat's default is
        // only read from the resources when the key is absent.
        val result = (this.constructorRef ?: PublicationModuleConfiguration::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, java.lang.String::class.java, Int::class.javaPrimitiveType,
                java.lang.String::class.java, java.lang.String::class.java, java.lang.String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                java.lang.String::class.java, java.lang.String::class.java, List::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
                .newInstance(archive, relatedDates, limit, matchTags, mode, moduleDateFormat, showDate,
                        showCustomTitle, skipLatestPublication, tags, tagsCombinationMode, titles, mask, null)
        // Left null when type was absent or JSON null.
        result.type = type
        return result
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: PublicationModuleConfiguration?) {
        // Writing a null value throws here rather than emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Thirteen names, written in options order under the same JSON names, so the output reads
        // back through fromJson.
        writer.beginObject()
        writer.name("archive")
        booleanAdapter.toJson(writer, value_.archive)
        writer.name("relatedDates")
        stringAdapter.toJson(writer, value_.relatedDates)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("matchTags")
        stringAdapter.toJson(writer, value_.matchTags)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("moduleDateFormat")
        stringAdapter.toJson(writer, value_.moduleDateFormat)
        writer.name("showDate")
        booleanAdapter.toJson(writer, value_.showDate)
        writer.name("show_custom_title")
        booleanAdapter.toJson(writer, value_.showCustomTitle)
        writer.name("skipLatestPublication")
        booleanAdapter.toJson(writer, value_.skipLatestPublication)
        writer.name("tags")
        stringAdapter.toJson(writer, value_.tags)
        writer.name("tagsCombinationMode")
        stringAdapter.toJson(writer, value_.tagsCombinationMode)
        writer.name("titles")
        // For null titles or type, whether the name and null appear depends on the writer's
        // serializeNulls setting.
        nullableListOfStringAdapter.toJson(writer, value_.titles)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
