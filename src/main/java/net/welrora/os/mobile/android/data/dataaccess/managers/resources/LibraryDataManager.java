/*
 * Maps rows of the "library" table to Library entities and back, for the generic
 * ResourcesDataManager base class. The three getters give the base class the table name and report
 * "title" as both the identifier column and the title column. CursorToObject reads ten named
 * columns into a Library. ObjectToValuePairList writes the same ten columns, so a stored entry
 * round-trips field for field. One shared instance is created lazily through getInstance.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.resources;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.ResourcesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class LibraryDataManager extends ResourcesDataManager<Library> {
    /**
     * Shared instance; it is null until getInstance first succeeds.
     */
    private static LibraryDataManager _instance = null;

    public LibraryDataManager() throws IOException, NonInitializedException {
    }

    /**
     * Builds the instance on first use and returns it on every later call. A constructor exception
     * leaves _instance null, so a later call retries.
     */
    public static LibraryDataManager getInstance() throws IOException, NonInitializedException {
        if (_instance == null) {
            _instance = new LibraryDataManager();
        }

        return _instance;
    }

    @Override
    protected String getTableName() {
        return "library";
    }

    @Override
    protected String getIdColumnName() {
        // The title column also serves as the identifier, so this manager tells entries apart by
        // title.
        return "title";
    }

    @Override
    protected String getTitleColumnName() {
        return "title";
    }

    @Override
    protected Library CursorToObject(Cursor row) {
        Library library = new Library();

        library.Key =           row.getString(row.getColumnIndex("key"));
        library.Title =         row.getString(row.getColumnIndex("title"));
        library.Md5 =           row.getString(row.getColumnIndex("md5"));
        library.LastExecution = row.getString(row.getColumnIndex("last_execution"));
        library.CreationDate =  row.getString(row.getColumnIndex("creation_date"));
        library.Cover =         row.getString(row.getColumnIndex("cover"));
        library.Path =          row.getString(row.getColumnIndex("path"));
        library.Type =          row.getString(row.getColumnIndex("type"));
        library.Extension =     row.getString(row.getColumnIndex("extension"));
        // Any value other than the exact string "true", including null, reads as false.
        library.fav =           "true".equals(row.getString(row.getColumnIndex("fav")));

        return library;
    }

    @Override
    protected ArrayList<ColumnValuePair> ObjectToValuePairList(final Library entity) {
        ArrayList<ColumnValuePair> result = new ArrayList<ColumnValuePair>();

        result.add(new ColumnValuePair("key", entity.Key));
        result.add(new ColumnValuePair("title", entity.Title));
        result.add(new ColumnValuePair("md5", entity.Md5));
        result.add(new ColumnValuePair("last_execution", entity.LastExecution));
        result.add(new ColumnValuePair("creation_date", entity.CreationDate));
        result.add(new ColumnValuePair("cover", entity.Cover));
        result.add(new ColumnValuePair("path", entity.Path));
        result.add(new ColumnValuePair("type", entity.Type));
        result.add(new ColumnValuePair("extension", entity.Extension));
        // Stores the flag as the text "true" or "false" to match the string comparison used when
        // reading.
        result.add(new ColumnValuePair("fav", entity.fav ? "true" : "false"));

        return result;
    }
}
