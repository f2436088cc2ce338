/*
 * Maps rows of the "store_applications" table to StoreApplication entities and back, for the
 * generic StoreDataManager base class. The getters give the base class the table name,
 * package_name as the identifier column and title as the title column. CursorToObject and
 * ObjectToValuePairList use the same eight columns, so an entity written through the pair list
 * reads back with the same fields. One shared instance is created lazily through getInstance.
 */
package net.welrora.os.mobile.android.data.dataaccess.managers.store;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.data.dataaccess.managers.base.StoreDataManager;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class ApplicationsStoreDataManager extends StoreDataManager<StoreApplication> {
    /**
     * Shared instance; it stays null until the first getInstance call that succeeds.
     */
    private static ApplicationsStoreDataManager _instance = null;

    public ApplicationsStoreDataManager() throws IOException, NonInitializedException {
    }

    /**
     * Returns the same instance after the first call. A failing constructor propagates its
     * exception and leaves _instance unset for the next attempt.
     */
    public static ApplicationsStoreDataManager getInstance() throws IOException, NonInitializedException {
        if (_instance == null) {
            _instance = new ApplicationsStoreDataManager();
        }

        return _instance;
    }

    @Override
    protected String getTableName() {
        return "store_applications";
    }

    @Override
    protected String getIdColumnName() {
        // Store applications are identified by package name, as in the resources applications
        // table.
        return "package_name";
    }

    @Override
    protected String getTitleColumnName() {
        return "title";
    }

    @Override
    protected StoreApplication CursorToObject(Cursor row) {
        StoreApplication entity = new StoreApplication();

        entity.Key =            row.getString(row.getColumnIndex("key"));
        entity.Title =          row.getString(row.getColumnIndex("title"));
        entity.Md5 =            row.getString(row.getColumnIndex("md5"));
        entity.PackageName =    row.getString(row.getColumnIndex("package_name"));
        entity.IconUrl =        row.getString(row.getColumnIndex("icon_url"));
        entity.DownloadUrl =    row.getString(row.getColumnIndex("download_url"));
        entity.lastUpdate =     row.getString(row.getColumnIndex("last_update"));
        // Only the exact string "true" becomes true; null or any other text becomes false.
        entity.fav =            "true".equals(row.getString(row.getColumnIndex("fav")));

        return entity;
    }

    @Override
    protected ArrayList<ColumnValuePair> ObjectToValuePairList(StoreApplication entity) {

        ArrayList<ColumnValuePair> result = new ArrayList<ColumnValuePair>();

        result.add(new ColumnValuePair("key",           entity.Key));
        result.add(new ColumnValuePair("title",         entity.Title));
        result.add(new ColumnValuePair("md5",           entity.Md5));
        result.add(new ColumnValuePair("package_name",  entity.PackageName));
        result.add(new ColumnValuePair("icon_url",      entity.IconUrl));
        result.add(new ColumnValuePair("download_url",  entity.DownloadUrl));
        result.add(new ColumnValuePair("last_update",   entity.lastUpdate));
        // The flag is written as "true" or "false" so the reading side can parse it.
        result.add(new ColumnValuePair("fav",           entity.fav ? "true" : "false"));

        return result;
    }
}
