/*
 * Maps rows of the "store_library" table to StoreLibrary entities and back, for the generic
 * StoreDataManager base class. The getters report "title" as both the identifier and the title
 * column. The two conversion methods use the same nine columns, so an entity round-trips field for
 * field. getTypesByCategory builds on the inherited getByCategory lookup to list the distinct type
 * values found in one category. One shared instance is created lazily through getInstance.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.store;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.StoreDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class LibraryStoreDataManager extends StoreDataManager<StoreLibrary> {
    /**
     * Shared instance; it is null until getInstance first completes.
     */
    private static LibraryStoreDataManager _instance = null;

    public LibraryStoreDataManager() throws IOException, NonInitializedException {
    }

    /**
     * Creates the instance once and returns it afterwards. If the constructor throws, nothing is
     * stored and the next call tries again.
     */
    public static LibraryStoreDataManager getInstance() throws IOException, NonInitializedException {
        if (_instance == null) {
            _instance = new LibraryStoreDataManager();
        }

        return _instance;
    }

    @Override
    protected String getTableName() {
        return "store_library";
    }

    @Override
    protected String getIdColumnName() {
        // Entries are identified by title, which is also the title column.
        return "title";
    }

    @Override
    protected String getTitleColumnName() {
        return "title";
    }

    @Override
    protected StoreLibrary CursorToObject(Cursor row) {
        StoreLibrary entity = new StoreLibrary();

        entity.Key =            row.getString(row.getColumnIndex("key"));
        entity.Title =          row.getString(row.getColumnIndex("title"));
        entity.Md5 =            row.getString(row.getColumnIndex("md5"));
        entity.CoverUrl =       row.getString(row.getColumnIndex("cover_url"));
        entity.DownloadUrl =    row.getString(row.getColumnIndex("download_url"));
        entity.Type =           row.getString(row.getColumnIndex("type"));
        entity.Extension =      row.getString(row.getColumnIndex("extension"));
        entity.lastUpdate =     row.getString(row.getColumnIndex("last_update"));
        // Null, "false" or any text other than exactly "true" gives false.
        entity.fav =            "true".equals(row.getString(row.getColumnIndex("fav")));

        return entity;
    }

    @Override
    protected ArrayList<ColumnValuePair> ObjectToValuePairList(StoreLibrary entity) {
        ArrayList<ColumnValuePair> result = new ArrayList<ColumnValuePair>();

        result.add(new ColumnValuePair("key",           entity.Key));
        result.add(new ColumnValuePair("title",         entity.Title));
        result.add(new ColumnValuePair("md5",           entity.Md5));
        result.add(new ColumnValuePair("cover_url",     entity.CoverUrl));
        result.add(new ColumnValuePair("download_url",  entity.DownloadUrl));
        result.add(new ColumnValuePair("type",          entity.Type));
        result.add(new ColumnValuePair("extension",     entity.Extension));
        result.add(new ColumnValuePair("last_update",   entity.lastUpdate));
        // Encodes the boolean as "true" or "false", the form CursorToObject compares against.
        result.add(new ColumnValuePair("fav",                  entity.fav ? "true" : "false"));

        return result;
    }
    
    /**
     * Returns the distinct Type values of the category's entries in first-seen order. For example,
     * entries typed "pdf", "epub", "pdf" give ["pdf", "epub"]. The method never returns null.
     */
    public ArrayList<String> getTypesByCategory(String category) {
        ArrayList<String> result = new ArrayList<String>();
        
        ArrayList<StoreLibrary> records = getByCategory(category);
        // A null result from getByCategory is treated as no entries and gives an empty list.
        if (records != null) {
            for (StoreLibrary storeLibrary : records) {
                // Skips null entries and null types. The contains check keeps each type once using
                // String.equals, so "PDF" and "pdf" count as two different types.
                if (storeLibrary != null && storeLibrary.Type != null && !result.contains(storeLibrary.Type)) {
                    result.add(storeLibrary.Type);
                }
            }
        }
        
        return result;
    }
}
