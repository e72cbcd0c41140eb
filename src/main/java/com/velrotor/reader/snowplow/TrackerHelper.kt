package com.velrotor.reader.snowplow

import android.text.Html
import com.google.android.gms.tagmanager.DataLayer
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.utils.ArticleDataHolder

class TrackerHelper {

    /*
        * Returns a datalayer compatible structure describing the data relevant to an article.
        * This means, a map containing these variables:
        * id          -> Article ID
        * title       -> Article title
        * category    -> Category name
        * page_number -> Page number
        * external_id -> External ID
        * type        -> Always 'normal'
        * character_count -> Character count of the content without spaces, line breaks and tags
        * author      -> First byline author, or the byline, or 'NA'
        * source    -> The source of tracking, such as 'search' or 'sharing intent'
        * method      -> Zoom method, only if given
        */
    fun getArticleContext(
        article: Article?,
        source: String?,
        method: AbstractTracker.ZoomMethod?
    ): Any {
        if (article == null) {
            // In a data layer push, this value makes the key be removed rather than set.
            return DataLayer.OBJECT_NOT_PRESENT
        }
        val id = article.articleID.toString()
        // The first byline's author is preferred, and byLine is used when bylines is null or
        // empty. An empty result becomes "NA".
        val author = if(!article.bylines.isNullOrEmpty()) article.bylines[0].author else article.byLine
        // character_count strips spaces, \n, \r and tags, each tag ending at its first ">"; tabs
        // stay. For example, "<p>Hi there</p>" counts as 7. The author is passed through
        // Html.fromHtml, so entities such as "&amp;" become "&".
        val dataLayerMap = DataLayer.mapOf(
            "id", id,
            "title", article.title,
            "category", article.categoryName,
            "page_number", article.page.toString(),
            "external_id", article.externalId,
            "type", "normal",
            "character_count", article.content.replace(" |\\n|\\r|<.+?>".toRegex(), "").length
                .toString(),
            "author", Html.fromHtml(if (author.isNullOrEmpty()) "NA" else author).toString(),
            "source", source
        )

        // method is left out entirely when no zoom method is given.
        if (method != null) {
            dataLayerMap["method"] = method.text
        }
        return dataLayerMap
    }

    /*
     * Returns a map in a datalayer compatible structure describing the data relevant to a
     * publication
     * This means, a map containing this variables:
     * id             -> Catalog.Catalog
     * title          -> Catalog.Title
     * date           -> Catalog.Published
     * customer       -> Catalog.Customer/Catalog.FolderId
     * number_of_pages-> Catalog.Pages
     * number_of_sections -> amount of sections for catalog (newspaper)
     */
    fun getPublicationContext(catalog: Catalog?): Map<String, Any?>? {
        // A null catalog gives null, unlike the other methods, which return OBJECT_NOT_PRESENT.
        var dataLayerMap: Map<String, Any?>? = null
        if (null == catalog) {
            return dataLayerMap
        }
        // loadData and the sections read share one lock, so no other block locked on this class
        // can load a different catalog between them.
        synchronized(ArticleDataHolder::class.java) {
            ArticleDataHolder.getInstance().loadData(
                catalog.customer, catalog.folderId, catalog.catalog,
                false, 1, false,
                true, false, null
            )
            // number_of_sections is 0 when the holder has no sections.
            dataLayerMap = DataLayer.mapOf(
                "id", catalog.catalog,
                "title", catalog.title,
                "date", catalog.published,
                "customer", catalog.customer + "/" + catalog.folderId,
                "number_of_pages", catalog.pages,
                "number_of_sections", ArticleDataHolder.getInstance().sections?.size ?: 0
            )
        }
        return dataLayerMap
    }

    /*
 * Returns a datalayer compatible entity containing all relevant information about the
 * current page.
 * number -> page number
 * category -> optional name of the main category
 */
    fun getPageContext(catalog: Catalog?, page: Int): Any {
        if (null == catalog) {
            return DataLayer.OBJECT_NOT_PRESENT
        }
        val category = DatabaseHelper.getDatabaseHelper().getCategoryByPage(catalog, page)
        // A page with no category sends an empty category string.
        return DataLayer.mapOf(
            "number", page,
            "category", if (null == category) "" else category.name
        )
    }

    /*
    * Returns a datalayer compatible entity containing all relevant information about the
    * current section.
    * number -> section number
    * title -> title of the section
    */
    fun getSectionContext(section: Section?): Any {
        return if (null == section) {
            DataLayer.OBJECT_NOT_PRESENT
        } else {
            DataLayer.mapOf(
                "number", section.sectionNumber,
                "title", section.title
            )
        }
    }

    /**
     * Returns a String describing the locations of a rectangular area of the screen.
     * The location is given by  2 coordinates: top-left (x0,y0) & bottom-right (x1,y1).
     * The string returned is: "x0,y0,x1,y1"
     * @param topLeftX x0
     * @param topLeftY y0
     * @param bottomRightX x1
     * @param bottomRightY y1
     */
    fun getDescriptivePositionOnScreen(topLeftX: Int, topLeftY: Int, bottomRightX: Int, bottomRightY: Int): String {
        // For example, (0,0,100,50) gives "0,0,100,50".
        return "$topLeftX,$topLeftY,$bottomRightX,$bottomRightY"
    }


    /**
     * Returns a String describing the locations of a vertical centered area of the screen.
     * The location is given by 1 coordinates.
     * The string returned is: "x,y,"
     * @param centerX x
     * @param centerY y
     */
    fun getVerticalPosition(centerX: Int, centerY: Int): String {
        // The trailing comma is kept, so (10,20) gives "10,20,".
        return "$centerX,$centerY,"
    }
}
