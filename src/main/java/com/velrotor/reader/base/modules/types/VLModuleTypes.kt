package com.velrotor.reader.base.modules.types

/**
 * The module types of a configuration's "type", by their own names; the navigation guide goes by the type
 * name that the online environment gives it.
 */
enum class VLModuleTypes(val typeName: String? = null) {
    VLNewestIssue,
    VLSection,
    VLPublication,
    VLLiveFeed,
    VLNarratedArticle,
    VLPodcast,
    VLArchive,
    VLArchiveTeaser,
    VLArticleTeaser,
    VLPublications,
    VLDFP,
    VLWebView,
    VLYoutube,
    VLSearch,
    VLMyDownloads,
    VLSpacer,
    VLBookmarks,
    VLMobileEdition,
    VLAppSwitch,
    VLDemo,
    CustomModule,
    CSNavigationGuide("CSModuleZGONavigationGuide");

    companion object {
        /**
         * A type this app does not know is a CustomModule.
         */
        @JvmStatic
        fun mapStringToModuleType(type: String): VLModuleTypes =
            values().firstOrNull { (it.typeName ?: it.name) == type } ?: CustomModule
    }
}
