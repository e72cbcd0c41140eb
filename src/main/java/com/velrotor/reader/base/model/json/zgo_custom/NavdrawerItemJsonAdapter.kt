/*
 * Converts NavdrawerItem to and from JSON with Moshi, using one delegate adapter for each property
 * type. fromJson reads keys in any order, matching each against options by index, and uses an int
 * bit mask to record which defaulted properties were present. When all of them were present, it
 * calls the primary constructor directly. Otherwise it calls, through reflection, the
 * NavdrawerItem constructor that takes the mask and fills each absent property with its declared
 * default, and it caches that constructor in constructorRef. toJson writes the ten properties in a
 * fixed order.
 */
package com.velrotor.reader.base.model.json.zgo_custom

import com.squareup.moshi.internal.Util
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import java.lang.reflect.Constructor

internal class NavdrawerItemJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.velrotor.reader.base.model.json.zgo_custom.NavdrawerItem>() {

    /**
     * The index order here must match the when branches in fromJson: selectName returns 0 for
     * title through 9 for is_bold, and -1 for any other key.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("title", "type", "background_color", "text_size", "url", "show_only_in_epaper_environment", "show_only_in_online_environment", "kiosk_configuration", "is_expanded", "is_bold")

    /**
     * title, type and url share this adapter, even though it is requested under the name title.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "backGroundColor")

    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "textSize")

    /**
     * All four Boolean properties share this adapter.
     */
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "showOnlyInEpaperEnvironment")

    private val nullableTabbarItemConfigurationAdapter: com.squareup.moshi.JsonAdapter<com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration?> = moshi.adapter(com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration::class.java, emptySet(), "kioskConfiguration")

    @Volatile
    private var constructorRef: Constructor<NavdrawerItem>? = null

    /**
     * Builds the fixed label GeneratedJsonAdapter(NavdrawerItem).
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("NavdrawerItem").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): NavdrawerItem {
        var title: String? = null
        var type: String? = null
        var backGroundColor: String? = null
        // These starting values are placeholders. A property that is never read keeps its mask bit
        // set, so the constructor replaces it with the declared default, such as textSize 13 or
        // isBold true, not with 0 or false.
        var textSize: Int? = 0
        var url: String? = null
        var showOnlyInEpaperEnvironment: Boolean? = false
        var showOnlyInOnlineEnvironment: Boolean? = false
        var kioskConfiguration: TabbarItemConfiguration? = null
        var isExpanded: Boolean? = false
        var isBold: Boolean? = false
        // -1 has all 32 bits set. Reading a defaulted property clears its bit, from bit 0 for
        // title to bit 9 for isBold. type has no default, so bit 1 is never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice in the JSON, it is read again and the later value overwrites
            // the earlier one; its mask bit simply stays cleared.
            when (reader.selectName(options)) {
            0 -> {
                // An explicit JSON null for a non-null property fails here instead of falling back
                // to the default.
                title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                mask = mask and 0xFFFFFFFE.toInt()
            }
            // type clears no mask bit. A missing type is reported only after the loop, when the
            // item is built.
            1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
            2 -> {
                // A JSON null is accepted and still clears the bit, so the result is null either
                // way because the default is also null.
                backGroundColor = nullableStringAdapter.fromJson(reader)
                mask = mask and 0xFFFFFFFB.toInt()
            }
            3 -> {
                textSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textSize",
                        "text_size", reader)
                mask = mask and 0xFFFFFFF7.toInt()
            }
            4 -> {
                url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                mask = mask and 0xFFFFFFEF.toInt()
            }
            5 -> {
                showOnlyInEpaperEnvironment = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("showOnlyInEpaperEnvironment",
                        "show_only_in_epaper_environment", reader)
                mask = mask and 0xFFFFFFDF.toInt()
            }
            6 -> {
                showOnlyInOnlineEnvironment = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("showOnlyInOnlineEnvironment",
                        "show_only_in_online_environment", reader)
                mask = mask and 0xFFFFFFBF.toInt()
            }
            7 -> {
                kioskConfiguration = nullableTabbarItemConfigurationAdapter.fromJson(reader)
                mask = mask and 0xFFFFFF7F.toInt()
            }
            8 -> {
                isExpanded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExpanded",
                        "is_expanded", reader)
                mask = mask and 0xFFFFFEFF.toInt()
            }
            9 -> {
                isBold = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBold",
                        "is_bold", reader)
                mask = mask and 0xFFFFFDFF.toInt()
            }
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        // Every key has been consumed by this point, so the reader now sits at the closing brace.
        reader.endObject()
        // 0xFFFFFC02 is -1 with bits 0 and 2 through 9 cleared, which means every defaulted key
        // was read and no defaults are needed. Example: JSON containing only title and type leaves
        // the mask at 0xFFFFFFFE, which is unequal, so the else branch supplies the defaults.
        if (mask == 0xFFFFFC02.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return NavdrawerItem(
                title = title as String,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                backGroundColor = backGroundColor,
                textSize = textSize!!,
                url = url as String,
                showOnlyInEpaperEnvironment = showOnlyInEpaperEnvironment!!,
                showOnlyInOnlineEnvironment = showOnlyInOnlineEnvironment!!,
                kioskConfiguration = kioskConfiguration,
                isExpanded = isExpanded!!,
                isBold = isBold!!
            )
        } else {
            // Passes the mask and a trailing null marker argument to the constructor that applies
            // the default for every parameter whose bit is still set. The cached constructor is
            // used when present; otherwise it is looked up by its exact parameter list, ending
            // with Integer.TYPE and Util.DEFAULT_CONSTRUCTOR_MARKER.
            @Suppress("UNCHECKED_CAST")
            return this.constructorRef?.newInstance(
                    title,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    backGroundColor,
                    textSize,
                    url,
                    showOnlyInEpaperEnvironment,
                    showOnlyInOnlineEnvironment,
                    kioskConfiguration,
                    isExpanded,
                    isBold,
                    mask,
                    null) ?: NavdrawerItem::class.java!!.getDeclaredConstructor(
                    java.lang.String::class.java, java.lang.String::class.java,
                            java.lang.String::class.java, Int::class.javaPrimitiveType,
                            java.lang.String::class.java, Boolean::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType,
                            com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration::class.java,
                            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                // Stores the constructor so that later calls skip
                                // getDeclaredConstructor.
                                this.constructorRef = it
                    }.newInstance(
                    title,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    backGroundColor,
                    textSize,
                    url,
                    showOnlyInEpaperEnvironment,
                    showOnlyInOnlineEnvironment,
                    kioskConfiguration,
                    isExpanded,
                    isBold,
                    mask,
                    null)
        }
    }

    /**
     * Writes all ten keys in the same order as options, each through the adapter fromJson uses for
     * that property. A null item is rejected rather than written as a JSON null.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: NavdrawerItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The nullable adapters receive background_color and kiosk_configuration even when they
        // are null, while the non-null properties always hold a value.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("background_color")
        nullableStringAdapter.toJson(writer, value_.backGroundColor)
        writer.name("text_size")
        intAdapter.toJson(writer, value_.textSize)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("show_only_in_epaper_environment")
        booleanAdapter.toJson(writer, value_.showOnlyInEpaperEnvironment)
        writer.name("show_only_in_online_environment")
        booleanAdapter.toJson(writer, value_.showOnlyInOnlineEnvironment)
        writer.name("kiosk_configuration")
        nullableTabbarItemConfigurationAdapter.toJson(writer, value_.kioskConfiguration)
        writer.name("is_expanded")
        booleanAdapter.toJson(writer, value_.isExpanded)
        writer.name("is_bold")
        booleanAdapter.toJson(writer, value_.isBold)
        writer.endObject()
    }
}
