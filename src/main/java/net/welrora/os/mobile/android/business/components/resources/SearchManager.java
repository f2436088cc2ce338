/*
 * Searches stored library items and applications, both local and store copies, by title, either
 * directly or on a background thread. searchAsync runs search on the thread pool and reports
 * through the overridable hooks onStart, onEnd, onAbort and onSearchAsynchResponse. search
 * normalises the query with clean and picks whole-word or substring matching for searchTerm.
 * searchTerm scans four Storage collections and skips store entries whose Key already appears
 * locally. Matches get their categories loaded before they are returned.
 */
package net.welrora.os.mobile.android.business.components.resources;

import android.os.AsyncTask;

import java.io.IOException;
import java.sql.SQLException;
import java.text.Normalizer;
import java.util.ArrayList;

import net.welrora.os.mobile.android.business.entities.ProgressInfo;
import net.welrora.os.mobile.android.business.entities.base.EntityBase;
import net.welrora.os.mobile.android.business.entities.resources.Application;
import net.welrora.os.mobile.android.business.entities.resources.Library;
import net.welrora.os.mobile.android.business.entities.store.StoreApplication;
import net.welrora.os.mobile.android.business.entities.store.StoreLibrary;
import net.welrora.os.mobile.android.common.instrumentation.Log;
import net.welrora.os.mobile.android.data.dataaccess.Storage;
import net.welrora.os.mobile.android.exceptions.NonInitializedException;

public class SearchManager {

    /**
     * Returns the task already started on AsyncTask.THREAD_POOL_EXECUTOR, so several searches can
     * run at once; results reach the caller only through onSearchAsynchResponse.
     */
    public AsyncTask searchAsync(final String query) {
        return new AsyncTask<String, ProgressInfo, ArrayList<EntityBase>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onStart();
            }

            @Override
            protected ArrayList<EntityBase> doInBackground(String... params) {
                ArrayList<EntityBase> ret = null;
                try{
                    // Names the worker thread so it can be told apart in thread dumps and logs.
                    Thread.currentThread().setName("SearchManager.searchAsync()");
                    String query = params[0];
                    ret = search(query);
                }
                catch (Exception e)
                {
                    // On failure onAbort gets the exception. Cancelling makes AsyncTask call
                    // onCancelled instead of onPostExecute, so onEnd and onSearchAsynchResponse do
                    // not run.
                    onAbort(e);
                    cancel(true);
                }
                return ret;
            }

            @Override
            protected void onPostExecute(ArrayList<EntityBase> result) {
                super.onPostExecute(result);
                onEnd();
                // Runs on the UI thread after onEnd, with the list produced by search.
                onSearchAsynchResponse(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    /**
     * The hooks below are empty and subclasses override them; onStart, onEnd and
     * onSearchAsynchResponse run on the UI thread, onAbort on the worker thread.
     */
    protected void onStart() {

    }

    protected void onEnd() {

    }

    protected void onAbort(Exception ex) {

    }

    protected void onSearchAsynchResponse(ArrayList<EntityBase> searchResults) {

    }

    /**
     * Never returns null. Any exception, including the NullPointerException that clean throws on a
     * null query, is logged and leaves the empty list or the last assigned result.
     */
    public ArrayList<EntityBase> search(String query) {
        ArrayList<EntityBase> result = new ArrayList<EntityBase>();
        try {

            query = this.clean(query);
            // Queries of one character or none after cleaning return an empty list.
            if (query.length() > 1) {

                // Short queries and articles would match inside many titles as substrings, so they
                // must stand as whole words: 'el' finds 'el gato' but not 'papel'.
                if (query.length() <= 2 || isArticle(query)) {
                    result = this.searchTerm(query, true);
                } else {
                    result = this.searchTerm(query, false);

                    // A singular form is tried only when the full query finds nothing, e.g.
                    // 'casas' finds nothing and is retried as 'casa'.
                    if (result == null || result.size() == 0) {
                        String singularQuery = this.getSingular(query);
                        if (!singularQuery.equals(query)) {
                            result = this.searchTerm(singularQuery, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }

        return result;
    }

    /**
     * Results come in a fixed order: local books, local apps, then store books and store apps. A
     * failure loading a collection propagates, while a failure on one item is logged and that item
     * is skipped.
     */
    private ArrayList<EntityBase> searchTerm(String query, boolean wholeWordMode) throws IOException, SQLException, NonInitializedException {
        ArrayList<EntityBase> result = new ArrayList<EntityBase>();

        ArrayList<Library> books = Storage.Library().getAll();
        for (Library book : books) {
            try {
                if (checkSearch(query, book.Title, wholeWordMode)) {
                    result.add(book);
                    // Categories are loaded only for matched entries.
                    Storage.Library().setCategories(book);
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }


        ArrayList<Application> apps = Storage.Applications().getAll();
        for (Application app : apps) {
            try {
                if (checkSearch(query, app.Title, wholeWordMode)) {
                    result.add(app);
                    Storage.Applications().setCategories(app);
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }

        ArrayList<StoreLibrary> storeBooks = Storage.LibraryStore().getAll();
        for (StoreLibrary book : storeBooks) {
            try {
                if (checkSearch(query, book.Title, wholeWordMode)) {
                    boolean isAdd = true;
                    // A store book is left out when a local book has the same Key, so the item is
                    // listed once, as its local copy.
                    for (Library existentBook : books) {
                        if (existentBook.Key.equals(book.Key)) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        result.add(book);
                        Storage.LibraryStore().setCategories(book);
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }


        ArrayList<StoreApplication> storeApps = Storage.ApplicationsStore().getAll();
        for (StoreApplication app : storeApps) {
            try {
                if (checkSearch(query, app.Title, wholeWordMode)) {
                    boolean isAdd = true;
                    // Same Key rule, checked against the local applications.
                    for (Application existentApp : apps) {
                        if (existentApp.Key.equals(app.Key)) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        result.add(app);
                        Storage.ApplicationsStore().setCategories(app);
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }

        return result;
    }

    private boolean checkSearch(String word, String resourceTitle, boolean completeWord) {
        if (completeWord) {
            return containsWord(word, resourceTitle);
        } else {
            // Substring mode: the cleaned query 'gat' matches the title 'El Gato' through 'el
            // gato'.
            return clean(resourceTitle).contains(word);
        }
    }

    private boolean isArticle(String word) {
        // Substring test on the space-separated list, so entries such as 'los' or 'unas' match.
        return " el la los las un una unos unas lo le les".contains(word);
    }

    private boolean containsWord(String word, String text) {
        if (text != null && word != null) {
            // Padding both sides with a space lets a word match at the start or end of the title;
            // clean has already reduced separators to single spaces.
            Boolean result = (" " + clean(text) + " ").contains(" " + word + " ");
            return result;
        }
        return false;
    }

    private String getSingular(String text) {
        String ret = text;
        // Strips one trailing 'es' from words of five or more letters ('flores' to 'flor'),
        // otherwise one trailing 's' from words of four or more ('gatos' to 'gato'); 'mes' stays
        // as it is.
        if (text.endsWith("es") && text.length() >= 5) {
            ret = text.replaceAll("es$", "");
        } else if (text.endsWith("s") && text.length() >= 4) {
            ret = text.replaceAll("s$", "");
        }
        return ret;
    }

    private String clean(String text) {

        // NFD splits accented letters into a base letter and a mark, and the next step drops the
        // marks.
        String result = Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD);
        result = result.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        // \W does not cover underscore, so underscore needs its own replacement.
        result = result
                .replaceAll("\\W", " ")
                .replaceAll("_", " ");

        // Example: '¡Canción_Nueva!' becomes 'cancion nueva'.
        result = result.replaceAll("\\s+", " ");
        result = result.trim();


        return result;
    }

}
