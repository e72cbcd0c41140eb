/*
 * Checks the context maps that TrackerHelper builds for tracking from articles, catalogs, pages
 * and sections, along with the on-screen position strings, the maxLength extension on nullable
 * strings and the app version text. Publication and page contexts read section and page-category
 * rows from the app database, so that test inserts its rows before it asks for them. A missing
 * input gives null for the publication context and the DataLayer.OBJECT_NOT_PRESENT marker for the
 * article, page and section contexts.
 */
package com.velrotor.reader.snowplow

import com.google.android.gms.tagmanager.DataLayer
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.Section
import com.velrotor.reader.base.tracking.AbstractTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackerHelperTest {
    private val helper = TrackerHelper()
    /**
     * Its id "c-1" is the one the database rows below are filed under, so its sections and page
     * categories are found.
     */
    private val catalog = Catalog(catalog = "c-1", title = "Ausgabe", published = "2026-12-17", customer = "zgo", folderId = "7", pages = 32)

    @Test
    fun articleContext() {
        // The body mixes a tag, a double space, a newline and a tab, and both author fields hold
        // an HTML entity, so the expected character count and authors pin down how the helper
        // cleans text.
        val article = Article(12, "Titel", "Lokales", 3, "ext", "<p>Hallo  Welt</p>\n\tda", "Von &amp; Co",
            listOf(Article.Byline("Anna &amp; Ben")))
        @Suppress("UNCHECKED_CAST")
        val map = helper.getArticleContext(article, "search", AbstractTracker.ZoomMethod.PINCH) as Map<String, Any?>
        assertEquals("12/Titel/Lokales/3/ext/normal/search", listOf("id", "title", "category", "page_number", "external_id", "type", "source").joinToString("/") { map[it].toString() })
        // When a byline list is present, the author comes from it, decoded, not from the byLine
        // string.
        assertEquals("Anna & Ben", map["author"])
        assertEquals("12", map["character_count"])
        assertEquals("pinch", map["method"])

        // Without bylines the byLine string is used, and a null zoom method leaves the "method"
        // key out rather than storing null.
        @Suppress("UNCHECKED_CAST")
        val byLineOnly = helper.getArticleContext(Article(byLine = "Von &amp; Co"), null, null) as Map<String, Any?>
        assertEquals("Von & Co", byLineOnly["author"])
        assertEquals(false, byLineOnly.containsKey("method"))
        @Suppress("UNCHECKED_CAST")
        assertEquals("NA", (helper.getArticleContext(Article(), null, null) as Map<String, Any?>)["author"])
        assertSame(DataLayer.OBJECT_NOT_PRESENT, helper.getArticleContext(null, "search", null))
    }

    @Test
    fun publicationPageAndSectionContextsFromTheDatabase() {
        val db = DatabaseHelper.getDatabaseHelper().writableDatabase
        db.execSQL("INSERT INTO sections VALUES (?, ?, ?)", arrayOf("c-1", 1, "Titelseite"))
        db.execSQL("INSERT INTO sections VALUES (?, ?, ?)", arrayOf("c-1", 2, "Sport"))
        db.execSQL("INSERT INTO page_categories VALUES (?, ?, ?)", arrayOf("c-1", 5, "Sport"))

        val publication = helper.getPublicationContext(catalog)!!
        // The last value, "2", counts the two section rows inserted above.
        assertEquals("c-1/Ausgabe/2026-12-17/zgo/7/32/2", listOf("id", "title", "date", "customer", "number_of_pages", "number_of_sections").joinToString("/") { publication[it].toString() })
        assertNull(helper.getPublicationContext(null))

        assertEquals(mapOf("number" to 5, "category" to "Sport"), helper.getPageContext(catalog, 5))
        // A page with no category row still gets an entry, with an empty category.
        assertEquals(mapOf("number" to 6, "category" to ""), helper.getPageContext(catalog, 6))
        assertSame(DataLayer.OBJECT_NOT_PRESENT, helper.getPageContext(null, 5))

        assertEquals(mapOf("number" to 2, "title" to "Sport"), helper.getSectionContext(Section(2, "Sport")))
        assertSame(DataLayer.OBJECT_NOT_PRESENT, helper.getSectionContext(null))
    }

    @Test
    fun positionsOnScreen() {
        assertEquals("0,0,100,50", helper.getDescriptivePositionOnScreen(0, 0, 100, 50))
        assertEquals("10,20,", helper.getVerticalPosition(10, 20))
    }

    @Test
    fun maxLengthAndAppVersion() {
        assertEquals("N/A", null.maxLength())
        assertEquals("N/A", " ".maxLength())
        // Longer text is cut to 36 characters, so 40 characters become 36, while blank or null
        // text becomes "N/A".
        assertEquals("a".repeat(36), "a".repeat(40).maxLength())
        assertEquals("kurz", "kurz".maxLength())
        assertEquals("1.0 cs_3.24.01.4_zgo_generic_custom_6", AppResources(RuntimeEnvironment.getApplication()).appVersion())
    }
}
