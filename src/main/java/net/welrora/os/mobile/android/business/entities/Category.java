/*
 * Category entity tied to a category type by key, which can tell whether it is a system category
 * and whether its content changed recently. hasNewContent parses lastUpdatedContent with
 * Storage.DbDateFormat and checks it against a window of new_content_days days read from Settings.
 */
package net.welrora.os.mobile.android.business.entities;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import net.welrora.os.mobile.android.business.entities.base.EntityBase;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class Category extends EntityBase {

    public String CategoryTypeKey;
    public String Title;

    /**
     * Date text in Storage.DbDateFormat; null or empty means no new content.
     */
    public String lastUpdatedContent;
    public String newContentType;

    public Category() {
        this(null, null);
    }

    public Category(String key, String categoryTypeKey) {
        this(key, categoryTypeKey, null);
    }

    public Category(String key, String categoryTypeKey, String title) {
        this.Key = key;
        this.CategoryTypeKey = categoryTypeKey;
        this.Title = title;
        this.lastUpdatedContent = null;
        this.newContentType = null;
    }

    /**
     * Expects CategoryTypeKey to be set; system categories carry the type key 'system'.
     */
    public boolean isSystem()
    {
        return this.CategoryTypeKey.equals("system");
    }

    @Override
    public String toString() {
        return "Title:  " + this.Title + "  Key: " + this.Key;
    }

    /**
     * With the default of 2 days, content updated 1 day ago counts as new and 3 days ago does not.
     * Parse or storage errors print a stack trace and return false.
     */
    public boolean hasNewContent() {
        try {
            if (lastUpdatedContent != null && ! lastUpdatedContent.isEmpty()) {
                Date lastUpdateDate = Storage.DbDateFormat.parse(lastUpdatedContent);
                Date today = new Date();
                int new_content_days = Storage.Settings().getInteger("new_content_days", 2);
                // The long cast before multiplying keeps larger windows from overflowing int: 30
                // days is 2,592,000,000 ms.
                long new_cotntent_time = (long) new_content_days * 1000 * 60 * 60 * 24;
                return lastUpdateDate.getTime() + new_cotntent_time > today.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NonInitializedException e) {
            e.printStackTrace();
        }

        return false;
    }
}
