/*
 * Checks that the app's Moshi set-up, the module configuration parser plus Kotlin reflection,
 * turns module JSON into the right configuration classes with their defaults. It also checks that
 * unknown modules are kept as raw maps and that drawer items and themes are read and written.
 * Module JSON is wrapped into a tab bar item and read through it, the way tab bar items hold their
 * modules. Round trips write the values, read them back and compare.
 */
package com.velrotor.reader.base.model.parser

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration
import com.velrotor.reader.base.model.json.modules.*
import com.velrotor.reader.base.model.json.zgo_custom.NavdrawerItem
import com.velrotor.reader.base.model.json.zgo_custom.ThemeItem
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleConfigurationParserTest {
    // as the app's screens build it
    private val moshi = Moshi.Builder().add(ModuleConfigurationParser()).add(KotlinJsonAdapterFactory()).build()

    private fun modules(json: String) =
        moshi.adapter(TabbarItemConfiguration::class.java).fromJson("""{"region": ["online"], "modules": [$json]}""")!!.modules!!

    @Test
    fun everyTypeGivesItsConfiguration() {
        // mapOf keeps insertion order, so the i-th parsed module belongs to the i-th key.
        val types = mapOf(
            "VLNewestIssue" to NewestIssueModuleConfiguration::class.java,
            "VLSection" to SectionModuleConfiguration::class.java,
            "VLPublication" to PublicationModuleConfiguration::class.java,
            "VLLiveFeed" to LiveFeedModuleConfiguration::class.java,
            "VLPodcast" to PodcastModuleConfiguration::class.java,
            "VLArchive" to ArchiveModuleConfiguration::class.java,
            "VLArchiveTeaser" to ArchiveTeaserModuleConfiguration::class.java,
            "VLArticleTeaser" to ArticleTeaserModuleConfiguration::class.java,
            "VLDFP" to DFPModuleConfiguration::class.java,
            "VLWebView" to WebviewModuleConfiguration::class.java,
            "VLYoutube" to YoutubeModuleConfiguration::class.java,
            "VLSearch" to SearchModuleConfiguration::class.java,
            "VLMyDownloads" to MyDownloadsItemConfiguration::class.java,
            "VLSpacer" to SpacerModuleConfiguration::class.java,
            "VLBookmarks" to BookmarksModuleConfiguration::class.java,
            "VLMobileEdition" to MobileEditionModuleConfiguration::class.java,
            "VLAppSwitch" to AppSwitchModuleConfiguration::class.java,
            "VLDemo" to DemoModuleConfiguration::class.java,
            "CSModuleZGONavigationGuide" to ZGOCustomNavigationGuideModuleConfiguration::class.java
        )
        // Each object also gets a background color, checked once on the first module.
        val parsed = modules(types.keys.joinToString(",") { """{"type": "$it", "module_background_color": "#112233"}""" })
        types.values.forEachIndexed { i, type -> assertEquals(type, parsed[i].javaClass) }
        // Besides its class, every module keeps its type string.
        parsed.zip(types.keys).forEach { (configuration, type) -> assertEquals(type, configuration.type) }
        assertEquals("#112233", parsed[0].moduleBackgroundColor)
    }

    @Test
    fun generatedAdaptersFillDefaultsAndValues() {
        // Destructuring takes the first three modules in order.
        val (publication, youtube, youtubeSet) = modules(
            """{"type": "VLPublication", "titles": ["A"]},
               {"type": "VLYoutube"},
               {"type": "VLYoutube", "limit": 3, "needs_swipe_to_refresh": false}"""
        )
        publication as PublicationModuleConfiguration
        // Fields absent from the JSON take their defaults: limit 14, date format dd.MM.yyyy and
        // intersection for the publication, and 5 and true for the bare VLYoutube.
        assertEquals(14, publication.limit)
        assertEquals("dd.MM.yyyy", publication.moduleDateFormat)
        assertEquals("intersection", publication.tagsCombinationMode)
        assertEquals(listOf("A"), publication.titles)
        assertEquals(YoutubeModuleConfiguration(5, true), youtube)
        assertEquals(YoutubeModuleConfiguration(3, false), youtubeSet)

        // Values given in the JSON, here under their camel-case keys, replace the defaults; titles
        // has no default and stays null.
        val given = modules("""{"type": "VLPublication", "moduleDateFormat": "yyyy", "limit": 2, "tagsCombinationMode": "union"}""")[0]
                as PublicationModuleConfiguration
        assertEquals("yyyy/2/union", "${given.moduleDateFormat}/${given.limit}/${given.tagsCombinationMode}")
        assertNull(given.titles)
    }

    @Test
    fun customModulesKeepTheirMapAndModulesWithoutTypeAreEmpty() {
        // The three objects are a known custom type, an unknown type and an object without any
        // type.
        val (liveFeed, unknown, noType) = modules(
            """{"type": "CSOELiveFeedArticleTeaserModule", "amount": 3, "live_feed_url": "http://x"},
               {"type": "SomethingNew"},
               {"title": "no type"}"""
        )
        liveFeed as CustomModuleConfiguration
        assertEquals("CSOELiveFeedArticleTeaserModule", liveFeed.type)
        // The map holds raw JSON values, so the number 3 comes back as the Double 3.0.
        assertEquals(3.0, liveFeed.mapOfConfigurations["amount"])
        assertEquals("http://x", liveFeed.mapOfConfigurations["live_feed_url"])
        assertEquals("SomethingNew", unknown.type)
        // Without a type the module is still read, as a custom one with an empty map and a null
        // type.
        assertTrue(noType is CustomModuleConfiguration && noType.mapOfConfigurations.isEmpty() && noType.type == null)

        val module = moshi.adapter(ModuleItemConfiguration::class.java)
        // Writing through the base module adapter and reading back gives the same map.
        assertEquals(liveFeed.mapOfConfigurations, (module.fromJson(module.toJson(liveFeed)) as CustomModuleConfiguration).mapOfConfigurations)
    }

    @Test
    fun navdrawerItemsAreReadAndWritten() {
        val adapter = moshi.adapter<List<NavdrawerItem>>(Types.newParameterizedType(List::class.java, NavdrawerItem::class.java))
        val items = adapter.fromJson(
            """[{"type": "bookmarks"},
                {"type": "kiosk", "title": "Ausgaben", "text_size": 15, "is_bold": false, "background_color": null,
                 "kiosk_configuration": {"modules": [{"type": "VLNewestIssue"}]}}]"""
        )!!
        // Given only a type, the item equals one built with just that type, with text size 13 and
        // bold by default.
        assertEquals(NavdrawerItem(type = "bookmarks"), items[0])
        assertEquals(13, items[0].textSize)
        assertTrue(items[0].isBold)
        assertEquals(15, items[1].textSize)
        assertFalse(items[1].isBold)
        // The kiosk's own modules go through the same module parser, so VLNewestIssue becomes its
        // configuration class.
        assertTrue(items[1].kioskConfiguration!!.modules!![0] is NewestIssueModuleConfiguration)
        // written and read back, the kiosk keeps its modules
        val again = adapter.fromJson(adapter.toJson(items))!!
        assertEquals(items[0], again[0])
        assertTrue(again[1].kioskConfiguration!!.modules!![0] is NewestIssueModuleConfiguration)

        // A missing type is rejected. An explicit null title is rejected too, though the first
        // item above has no title at all and is accepted.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""[{"title": "no type"}]""") }
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""[{"type": "bookmarks", "title": null}]""") }
    }

    @Test
    fun themeItemsAreReadAndWritten() {
        val adapter = moshi.adapter<MutableList<ThemeItem>>(Types.newParameterizedType(MutableList::class.java, ThemeItem::class.java))
        val items = adapter.fromJson(
            """[{"title": "Sport", "category": "sport", "push_theme_id": "3"},
                {"title": "Lokales", "category": "lokales", "is_checked": true, "is_my_themes": true,
                 "exclude_from_my_themes": true, "push_theme_id": null, "show_only_in_epaper_environment": true,
                 "show_only_in_online_environment": true}]"""
        )!!
        // Flags left out default to false, as is_checked shows.
        assertEquals(ThemeItem("Sport", "sport", pushThemeId = "3"), items[0])
        assertFalse(items[0].isChecked)
        // The second item sets every field and is compared positionally against the constructor.
        assertEquals(ThemeItem("Lokales", "lokales", true, true, true, null, true, true), items[1])
        assertEquals(items, adapter.fromJson(adapter.toJson(items)))
        // An empty object gives an empty title with a null category and a null push theme id.
        assertEquals(ThemeItem("", null, pushThemeId = null), adapter.fromJson("[{}]")!![0])
        // An explicit null for the non-null flag is rejected.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""[{"is_checked": null}]""") }
    }
}
