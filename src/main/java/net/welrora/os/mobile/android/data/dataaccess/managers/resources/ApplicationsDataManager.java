/*
 * Maps rows of the "applications" table to Application entities and back, for the generic
 * ResourcesDataManager base class. The base class gets the table name, the identifier column
 * (package_name) and the title column from the three getters. It uses CursorToObject to turn a row
 * into an entity and ObjectToValuePairList to build the values to write. Both conversion methods
 * use the same eight column names, so a saved entity reads back with the same fields. One shared
 * instance is created lazily through getInstance.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.resources;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.ResourcesDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class ApplicationsDataManager extends ResourcesDataManager<Application> {
    /**
     * Holds the shared instance; it is null until the first successful getInstance call.
     */
    private static ApplicationsDataManager _instance = null;

    public ApplicationsDataManager() throws IOException, NonInitializedException {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls. If the
     * constructor throws, the exception propagates and _instance stays null, so the next call
     * tries again.
     */
    public static ApplicationsDataManager getInstance() throws IOException, NonInitializedException {
        if (_instance == null) {
            _instance = new ApplicationsDataManager();
        }

        return _instance;
    }

    @Override
    protected String getTableName() {
        return "applications";
    }

    @Override
    protected String getIdColumnName() {
        // Rows are identified by package name, not by the key column.
        return "package_name";
    }

    @Override
    protected String getTitleColumnName() {
        return "title";
    }

    @Override
    protected Application CursorToObject(final Cursor row) {
        Application entity = new Application();

        entity.Key =            row.getString(row.getColumnIndex("key"));
        entity.Title =          row.getString(row.getColumnIndex("title"));
        entity.Md5 =            row.getString(row.getColumnIndex("md5"));
        entity.LastExecution =  row.getString(row.getColumnIndex("last_execution"));
        entity.CreationDate =   row.getString(row.getColumnIndex("creation_date"));
        entity.Icon =           row.getString(row.getColumnIndex("icon"));
        entity.PackageName =    row.getString(row.getColumnIndex("package_name"));
        // Only the exact text "true" gives true; "false", null or another spelling such as "TRUE"
        // gives false.
        entity.fav =            "true".equals(row.getString(row.getColumnIndex("fav")));
        
        return entity;
    }

    @Override
    protected ArrayList<ColumnValuePair> ObjectToValuePairList(final Application entity) {
        ArrayList<ColumnValuePair> result = new ArrayList<ColumnValuePair>();

        result.add(new ColumnValuePair("key",           entity.Key));
        result.add(new ColumnValuePair("title",         entity.Title));
        result.add(new ColumnValuePair("md5",           entity.Md5));
        result.add(new ColumnValuePair("last_execution",entity.LastExecution));
        result.add(new ColumnValuePair("creation_date", entity.CreationDate));
        result.add(new ColumnValuePair("icon",          entity.Icon));
        result.add(new ColumnValuePair("package_name",  entity.PackageName));
        // The boolean is written as the text "true" or "false", which is the form CursorToObject
        // parses back.
        result.add(new ColumnValuePair("fav",           entity.fav ? "true" : "false"));

        return result;
    }
}
