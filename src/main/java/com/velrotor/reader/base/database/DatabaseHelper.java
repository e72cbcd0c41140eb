package com.velrotor.reader.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Category;
import com.velrotor.reader.base.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's database: what the kiosk gives about an issue's sections and page categories.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "reader.db";
    private static DatabaseHelper databaseHelper;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(ContextHolder.getInstance().getContext());
        }
        return databaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sections (catalog TEXT NOT NULL, section_number INTEGER NOT NULL, title TEXT)");
        db.execSQL("CREATE TABLE page_categories (catalog TEXT NOT NULL, page INTEGER NOT NULL, name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Keeps what the kiosk says about the sections and page categories, in place of what was kept.
     */
    public void saveCatalog(Catalog catalog) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String[] key = {catalog.getCatalog()};
            db.delete("sections", "catalog = ?", key);
            db.delete("page_categories", "catalog = ?", key);
            for (Section section : catalog.getSections()) {
                db.execSQL("INSERT INTO sections VALUES (?, ?, ?)",
                        new Object[]{catalog.getCatalog(), section.getSectionNumber(), section.getTitle()});
            }
            for (java.util.Map.Entry<String, String> entry : catalog.getPageCategories().entrySet()) {
                db.execSQL("INSERT INTO page_categories VALUES (?, ?, ?)",
                        new Object[]{catalog.getCatalog(), Integer.parseInt(entry.getKey()), entry.getValue()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The category of the page, or null when it has none.
     */
    public Category getCategoryByPage(Catalog catalog, int page) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM page_categories WHERE catalog = ? AND page = ?",
                new String[]{catalog.getCatalog(), String.valueOf(page)})) {
            return cursor.moveToFirst() ? new Category(cursor.getString(0)) : null;
        }
    }

    public List<Section> getSections(String catalog) {
        List<Section> sections = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT section_number, title FROM sections WHERE catalog = ? ORDER BY section_number",
                new String[]{catalog})) {
            while (cursor.moveToNext()) {
                sections.add(new Section(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return sections;
    }
}
