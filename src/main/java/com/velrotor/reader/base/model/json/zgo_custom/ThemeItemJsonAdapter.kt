/*
 * Converts between the JSON form of a theme entry and ThemeItem using Moshi's streaming reader and
 * writer. Reading matches each key against a fixed option list and reads the value with one of
 * three delegate adapters. A bitmask records which non-null fields were present, and the mask
 * picks either the plain constructor or a reflective call to Kotlin's defaults constructor, whose
 * lookup is cached. Writing emits the same eight keys in the same order, so a written item can be
 * read back.
 */
package com.velrotor.reader.base.model.json.zgo_custom

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThemeItemJsonAdapter(moshi: Moshi) : JsonAdapter<ThemeItem>() {
  /**
   * The order of the keys fixes the indexes that selectName returns in fromJson, so reordering
   * these names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "category",
      "is_checked", "is_my_themes", "exclude_from_my_themes", "push_theme_id",
      "show_only_in_epaper_environment", "show_only_in_online_environment")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Shared by category and push_theme_id; unlike stringAdapter it accepts a JSON null and yields a
   * Kotlin null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "category")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isChecked")

  @Volatile
  private var constructorRef: Constructor<ThemeItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ThemeItem)"

  override fun fromJson(reader: JsonReader): ThemeItem {
    // Starts with every bit set, and a bit is cleared when its parameter is read, where bit n is
    // the nth constructor parameter. Bits 1 and 5, for the two nullable strings, are never cleared
    // here.
    var mask0 = -1
    var title: String? = null
    var category: String? = null
    var isChecked: Boolean? = false
    var isMyThemesCategory: Boolean? = false
    var excludeFromMyThemes: Boolean? = false
    var pushThemeId: String? = null
    var showOnlyInEpaperEnvironment: Boolean? = false
    var showOnlyInOnlineEnvironment: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A title key holding JSON null fails with a JsonDataException that names both the
          // property and the JSON key, instead of falling back to a default.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          category = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          isChecked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isChecked",
              "is_checked", reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          isMyThemesCategory = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isMyThemesCategory", "is_my_themes", reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          excludeFromMyThemes = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("excludeFromMyThemes", "exclude_from_my_themes", reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          pushThemeId = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          showOnlyInEpaperEnvironment = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("showOnlyInEpaperEnvironment",
              "show_only_in_epaper_environment", reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          showOnlyInOnlineEnvironment = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("showOnlyInOnlineEnvironment",
              "show_only_in_online_environment", reader)
          mask0 = mask0 and (128.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -222 is -1 with 1, 4, 8, 16, 64 and 128 cleared (1+4+8+16+64+128 = 221), so it matches only
    // when title and all five booleans were read.
    if (mask0 == -222) {
      // All parameters of the primary constructor are provided, call it directly.
      return ThemeItem(
          title = title!!,
          category = category,
          isChecked = isChecked!!,
          isMyThemesCategory = isMyThemesCategory!!,
          excludeFromMyThemes = excludeFromMyThemes!!,
          pushThemeId = pushThemeId,
          showOnlyInEpaperEnvironment = showOnlyInEpaperEnvironment!!,
          showOnlyInOnlineEnvironment = showOnlyInOnlineEnvironment!!
          )
    } else {
      // Some parameters are absent, call the synthetic constructor
      // with mask(s) and default marker.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ThemeItem> = this.constructorRef ?:
          ThemeItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The arguments mirror the getDeclaredConstructor signature: the eight properties, then the
      // mask so that set bits take the class's defaults, then null for the marker parameter.
      return localConstructor.newInstance(
          title,
          category,
          isChecked,
          isMyThemesCategory,
          excludeFromMyThemes,
          pushThemeId,
          showOnlyInEpaperEnvironment,
          showOnlyInOnlineEnvironment,
          mask0,
          null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ThemeItem?) {
    // A null item throws instead of being written as JSON null; wrapping this adapter with
    // nullSafe() allows nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("category")
    // A null category goes through writer.nullValue(), so whether the key appears depends on the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("is_checked")
    booleanAdapter.toJson(writer, value_.isChecked)
    writer.name("is_my_themes")
    booleanAdapter.toJson(writer, value_.isMyThemesCategory)
    writer.name("exclude_from_my_themes")
    booleanAdapter.toJson(writer, value_.excludeFromMyThemes)
    writer.name("push_theme_id")
    nullableStringAdapter.toJson(writer, value_.pushThemeId)
    writer.name("show_only_in_epaper_environment")
    booleanAdapter.toJson(writer, value_.showOnlyInEpaperEnvironment)
    writer.name("show_only_in_online_environment")
    booleanAdapter.toJson(writer, value_.showOnlyInOnlineEnvironment)
    writer.endObject()
  }
}
