package com.velrotor.reader.base.utils;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Section;

import java.util.List;

/**
 * The data of the issue loaded last.
 */
public class ArticleDataHolder {
    private static final ArticleDataHolder INSTANCE = new ArticleDataHolder();

    private List<Section> sections;

    public static ArticleDataHolder getInstance() {
        return INSTANCE;
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * Loads the data from the database; of what may be asked for, the sections are what it holds.
     */
    public void loadData(String customer, String folderId, String catalog, boolean loadArticles, int firstPage,
                         boolean loadPages, boolean loadSections, boolean forceReload, Runnable onLoaded) {
        if (loadSections) {
            sections = DatabaseHelper.getDatabaseHelper().getSections(catalog);
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }
}
