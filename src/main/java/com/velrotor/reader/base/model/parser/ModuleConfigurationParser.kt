/*
 * Acts as a Moshi adapter for ModuleItemConfiguration, choosing a concrete configuration class
 * from each JSON object's "type" string. Reading first buffers the whole value as maps, lists and
 * primitives. It then hands that tree to the adapter of the matching subtype, or wraps it
 * unchanged in CustomModuleConfiguration. Writing reverses this: custom modules give back their
 * stored map, and every other subtype is turned into a value tree by the adapter for its runtime
 * class. Both directions use a private Moshi instance that has no adapters added.
 */
package com.velrotor.reader.base.model.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.BookmarksModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ZGOCustomNavigationGuideModuleConfiguration
import com.velrotor.reader.base.modules.types.VLModuleTypes

class ModuleConfigurationParser {

    /**
     * Built with no added adapters, so the subtype adapters it returns come from Moshi's own
     * lookup and never from these annotated methods.
     */
    private val moshi = Moshi.Builder().build()

    /**
     * Writes the object that fromJson reads back: the subtype's fields with its "type", or a custom
     * module's raw map.
     */
    @ToJson
    fun toJson(moduleConfiguration: ModuleItemConfiguration): Any? {
        // Returning the stored map lets Moshi write it as a plain object, so keys that no subtype
        // class knows survive a read-write cycle.
        if (moduleConfiguration is CustomModuleConfiguration) return moduleConfiguration.mapOfConfigurations
        // javaClass is the runtime subtype, so all of that subtype's fields are written, not only
        // those of the declared type.
        return moshi.adapter(moduleConfiguration.javaClass).toJsonValue(moduleConfiguration)
    }

    @FromJson
    fun fromJson(moduleJson: JsonReader): ModuleItemConfiguration {
        // Buffering the whole value lets the type key be checked wherever it appears in the
        // object, before any subtype adapter runs.
        val value = moduleJson.readJsonValue()
        // A JSON array, primitive or null, or an object without a type key, becomes an empty
        // custom configuration instead of an error, and the input is dropped.
        if (value !is Map<*, *> || !value.containsKey("type"))
            return CustomModuleConfiguration(emptyMap())

        // The cast requires the type value to be a JSON string; a number or null there makes the
        // cast throw. Because this when is used as a value with no else branch, every module type
        // needs its own branch.
        return when (VLModuleTypes.mapStringToModuleType(value["type"] as String)) {
            // Each typed branch converts the buffered map with the subtype's adapter, and !! turns
            // a null result into a NullPointerException.
            VLModuleTypes.VLNewestIssue -> moshi.adapter(NewestIssueModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLSection -> moshi.adapter(SectionModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLPublication -> moshi.adapter(PublicationModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLLiveFeed -> moshi.adapter(LiveFeedModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLNarratedArticle -> TODO()
            VLModuleTypes.VLPodcast -> moshi.adapter(PodcastModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLArchive -> moshi.adapter(ArchiveModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLArchiveTeaser -> moshi.adapter(ArchiveTeaserModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLArticleTeaser -> moshi.adapter(ArticleTeaserModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLPublications -> TODO()
            VLModuleTypes.VLDFP -> moshi.adapter(DFPModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLWebView -> moshi.adapter(WebviewModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLYoutube -> moshi.adapter(YoutubeModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLSearch -> moshi.adapter(SearchModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLMyDownloads -> moshi.adapter(MyDownloadsItemConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLSpacer -> moshi.adapter(SpacerModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLBookmarks -> moshi.adapter(BookmarksModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLMobileEdition -> moshi.adapter(MobileEditionModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLAppSwitch -> moshi.adapter(AppSwitchModuleConfiguration::class.java).fromJsonValue(value)!!
            VLModuleTypes.VLDemo -> moshi.adapter(DemoModuleConfiguration::class.java).fromJsonValue(value)!!
            // Unlike the typed branches, this one keeps the full raw map and copies its type
            // string into the type property.
            VLModuleTypes.CustomModule -> CustomModuleConfiguration(value).apply {
                type = value["type"] as String
            }
            VLModuleTypes.CSNavigationGuide -> moshi.adapter(ZGOCustomNavigationGuideModuleConfiguration::class.java).fromJsonValue(value)!!
        }
    }
}
