/*
 * Keeps the kid section's current category and category type in static fields shared across the
 * process, loading each lazily from Configuration and saving it back on change. Setters persist
 * the value and then notify the registered listeners, which receive the value read back through
 * the getters.
 */
package net.welrora.os.mobile.android.presentation.sections.kid;

import java.util.ArrayList;

import net.welrora.os.mobile.android.common.configuration.Configuration;

public class CategoryState
{
    public static interface ICategoryTypeChangeListener{
        public void onCategoryTypeChange(String newCatType);
    }
    public static interface ICategoryChangeListener{
        public void onCategoryChange(String newCategory);
    }

    /**
     * An empty string marks a value not loaded yet; the getters replace it with the stored
     * setting.
     */
    private static String _currentCategory = "";
    private static String _currentCategoryType = "";

    private static ArrayList<ICategoryTypeChangeListener> categoryTypeListeners = new ArrayList<ICategoryTypeChangeListener>();
    private static ArrayList<ICategoryChangeListener> categoryListeners = new ArrayList<ICategoryChangeListener>();

    public static String getCurrentCategory(){
        // Loads on the first call, passing w_math as the default key value.
        if (_currentCategory == null || _currentCategory.equals("")){
            _currentCategory = Configuration.load("kid_category_content_current_category",  "w_math");
        }
        return _currentCategory;
    }
    /**
     * Unlike the type setter, this saves and notifies listeners even when the value is unchanged.
     */
    public static void setCurrentCategory(String val){
        _currentCategory = val;
        Configuration.save("kid_category_content_current_category", _currentCategory);
        informCategory();
    }

    public static String getCurrentCategoryType(){
        if (_currentCategoryType == null || _currentCategoryType.equals("")){
        	_currentCategoryType = Configuration.load("kid_category_content_current_category_type",  "worlds");
        }
        return _currentCategoryType;
    }
    public static void setCurrentCategoryType(String val){
        // Compares against the field itself, so before any getter call the field is still empty
        // and any non-empty value counts as a change that is saved and announced.
        if (!_currentCategoryType.equals(val)){
            _currentCategoryType = val;
            Configuration.save("kid_category_content_current_category_type", _currentCategoryType);
            informCategoryType();
        }
    }

    private static void informCategoryType(){
        for (ICategoryTypeChangeListener cc: categoryTypeListeners){
            cc.onCategoryTypeChange(getCurrentCategoryType());
        }
    }

    private static void informCategory(){
        for (ICategoryChangeListener cc: categoryListeners){
            cc.onCategoryChange(getCurrentCategory());
        }
    }

    /**
     * A listener already present (by equals) is not added twice, so it is notified once per
     * change.
     */
    public static void addCategoryTypeChangeListener(ICategoryTypeChangeListener listener){
        if (!categoryTypeListeners.contains(listener)){
            categoryTypeListeners.add(listener);
        }
    }

    public static void addCategoryChangeListener(ICategoryChangeListener listener){
        if (!categoryListeners.contains(listener)){
            categoryListeners.add(listener);
        }
    }
}
